/*
 * Native ad built into the app that reads its title, icon, optional image and optional description
 * from Android resources instead of downloaded files.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceNativeAd extends NativeAdData {

	private int titleRes;
	private int iconRes;
	private Integer imageRes;
	private Integer descriptionRes;
	
	public ResourceNativeAd(int index, int titleRes, int iconRes, String packageName) {
		this(index, titleRes, iconRes, packageName, null, null);
	}
	
	public ResourceNativeAd(int index, int titleRes, int iconRes, String packageName, Integer imageRes, Integer descriptionRes) {
		// Non-null strings for title, icon URL and link make hasLink true, so the ad counts as
		// valid without any downloaded file.
		super(index, "", "", packageName, "");
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		setImageRes(imageRes);
		setDescriptionRes(descriptionRes);
	}
	
	public void setDescriptionRes(Integer descriptionRes) {
		this.descriptionRes = descriptionRes;
	}
	
	public void setImageRes(Integer imageRes) {
		this.imageRes = imageRes;
	}
	
	@Override
	public String getDescription(Context context) {
		if(descriptionRes != null) {
			// Without a description resource this returns null, and the renderer then sets empty
			// text.
			return context.getString(descriptionRes);
		} else {
			return null;
		}
	}
	
	@Override
	public Drawable getIcon(Context context) {
		// Uses the resource id directly, so no file on disk is needed, unlike the base class.
		return context.getResources().getDrawable(iconRes);
	}
	

	@Override
	public Drawable getImageDrawable(Context context) {
		// A null imageRes gives no image, which lets the renderer show the description instead.
		if(imageRes != null) {
		    return context.getResources().getDrawable(imageRes);
		} else {
			return null;
		}
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(titleRes);
	}
}
