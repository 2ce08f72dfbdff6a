/*
 * One row of the author ranking: rank, name, photo URL, like count, author id and whether it
 * belongs to the signed-in user. It is Serializable so a list of entries can go into a saved
 * Bundle and a single entry into fragment arguments.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.io.Serializable;

public class RankingEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int rank;
	private String name;
	private String photoUrl;
	private int likes;
	private String authorId;
	private boolean mine;
	
	public RankingEntry(int rank, String name, String photoUrl, int likes, String authorId, boolean mine) {
		this.rank = rank;
		this.name = name;
		this.photoUrl = photoUrl;
		this.likes = likes;
		this.authorId = authorId;
		this.mine = mine;
	}

	public int getRank() {
		return rank;
	}
	
	// name without a trailing mail-address domain, misspellings included
	public String getDisplayName() {
		if(name == null)
			return name;
		// The match ignores case and replaces every occurrence, e.g. "Ann@Gmail . com" becomes
		// "Ann"; a null name is returned as null.
		return name.replaceAll("(?i)@( )*[gq]ma[ilf][ilf]( )*(\\.)*( )*com", "");
	}
	
	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getLikes() {
		return likes;
	}

	public String getAuthorId() {
		return authorId;
	}
	
	public boolean isMine() {
		return mine;
	}
}
