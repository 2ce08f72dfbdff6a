/*
 * An ad entry backed by local resources: a drawable resource id supplies its icon, and an optional
 * string resource supplies its title, with the superclass title used when none is given.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconMenuItem extends AdData
{
	/**
	 * Nullable so that null means no title resource and getTitle defers to the superclass.
	 */
	private Integer titleRes;	
	
	private int iconRes;
	
	public IconMenuItem(int adId, String mainText, AdStore adStore, String packageName, int iconRes)
	{
		this(adId, mainText, adStore, packageName, iconRes, null);
	}
	
	public IconMenuItem(int adId, String mainText, AdStore adStore, String packageName, int iconRes, Integer titleRes)
	{
		super(adId, mainText, adStore, packageName);
		
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}

	@Override
	public Drawable loadDrawable(Context context)
	{
		return context.getResources().getDrawable(iconRes);
	}

	@Override
	public String getTitle(Context context)
	{
		return titleRes != null ? context.getString(titleRes) : super.getTitle(context);
	}

	public int getIconRes()
	{
		return iconRes;
	}		

}
