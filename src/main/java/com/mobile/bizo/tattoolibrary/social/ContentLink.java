/*
 * Holds an int, a String and a boolean flag, all set only in the constructor; the two-argument
 * constructor sets the flag to false.
 */
package com.mobile.bizo.tattoolibrary.social;

public class ContentLink {

	private int title;
	private String id;
	private boolean flagged;
	
	public ContentLink(int title, String id) {
		this(title, id, false);
	}
	
	public ContentLink(int title, String id, boolean flagged) {
		this.title = title;
		this.id = id;
		this.flagged = flagged;
	}
	
	public int getId() {
		return title;
	}
	public String getTitle() {
		return id;
	}
	
	public boolean isFlagged() {
		return flagged;
	}
}
