/*
 * Holds an int id and a label, both set only in the constructor; toString returns the label.
 */
package com.mobile.bizo.tattoolibrary.social;

public class ContentCategory {

	private int id;
	private String label;

	public ContentCategory(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
