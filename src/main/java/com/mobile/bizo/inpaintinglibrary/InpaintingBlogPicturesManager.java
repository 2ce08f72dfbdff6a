/*
 * Extends the blog picture feed so that items from both parsing paths get their tags refreshed.
 * buildIndex and toPictures each pass their LibraryItems to applyCollections. applyCollections
 * wraps them in one ImageSource and hands it to InpaintingPicturesManager.updateTags.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;

import com.mobile.bizo.tattoolibrary.BlogPicturesManager;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.ThumbnailLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InpaintingBlogPicturesManager extends BlogPicturesManager {
	public InpaintingBlogPicturesManager(Context context, String feedUrl) {
		super(context, feedUrl);
	}

	@Override
	protected PictureIndex buildIndex(JSONObject rootObj) throws JSONException {
		PictureIndex index = super.buildIndex(rootObj);
		
		// A null index or a null picture map skips tagging, and the result passes through
		// unchanged.
		if (index != null && index.pictures != null) {
			Collection<LibraryItem> values = index.pictures.values();
			applyCollections(values);
		}
		
		return index;
	}
	
	@Override
	public List<LibraryItem> toPictures(List<JSONObject> rootObjs) throws JSONException {
		List<LibraryItem> items = super.toPictures(rootObjs);
		applyCollections(items);
		
		return items;
	}

	protected void applyCollections(Collection<LibraryItem> values) {
		// One source with null arguments groups every item, so updateTags sees a single source;
		// the false flag is passed as it stands.
		ImageSource source = new ImageSource(null, null, null);
		source.addPicture(values.toArray(new ThumbnailLoader[0]));
		
		List<ImageSource> sources = Arrays.asList(source);
		
		InpaintingPicturesManager.updateTags(context, sources, false);
	}
}
