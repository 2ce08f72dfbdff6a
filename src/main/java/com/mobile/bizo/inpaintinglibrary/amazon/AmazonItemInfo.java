/*
 * Value holder for one Amazon item entry: id, name, ASIN, link and image, set once in the
 * constructor and only read through getters.
 */
package com.mobile.bizo.inpaintinglibrary.amazon;

public class AmazonItemInfo {
	protected String id;
	protected String name;
	protected String asin;
	protected String link;
	protected String image;

	public AmazonItemInfo(String id, String name, String asin, String link, String image) {
		this.id = id;
		this.name = name;
		this.asin = asin;
		this.link = link;
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public String getAsin() {
		return asin;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
