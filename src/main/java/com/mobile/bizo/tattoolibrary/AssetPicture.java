/*
 * Represents a library picture backed by a file in the APK assets. It keeps the AssetManager and
 * the asset path, builds its thumbnail by passing that path to the superclass's loadFromAssets,
 * and opens a new asset stream on each readStream call, returning null when opening fails.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class AssetPicture extends LibraryItem {
	private AssetManager assets;
	private String assetPath;

	/**
	 * Instantiates picture based on apk asset file.
	 * 
	 * @param assets
	 *            android.content.res.AssetManager to be used in asset access
	 * @param assetPath
	 *            path with filename of given asset
	 */
	public AssetPicture(AssetManager assets, String assetPath, String name, boolean authorOnly, int minUserType, boolean moveable, boolean scaleable) {
		// The name argument goes into the category slot, and path, title and tags are passed as
		// null.
		this(assets, assetPath, name, authorOnly, minUserType, moveable, scaleable, null, null, null);
	}

	public AssetPicture(AssetManager assets, String assetPath, String category, boolean authorOnly, int minUserType, boolean moveable, boolean scaleable,
			String path, String title, Collection<String> langTags) {
		super(category, authorOnly, minUserType, moveable, scaleable);

		// Initialize fields
		this.assets = assets;
		this.assetPath = assetPath;

		// Finally apply initial values
		setPath(path);
		setTitle(title);
		// Null tags are skipped; otherwise they are appended to whatever the superclass tag
		// collection already holds.
		if (langTags != null) {
			getTags().addAll(langTags);
		}
	}

	public String getAssetPath() {
		return assetPath;
	}

	@Override
	public Bitmap createThumbnail(Context context) {
		return loadFromAssets(context, assetPath);
	}

	@Override
	public InputStream readStream(Context context) {
		try {
			// Each call opens a new stream that the caller must close; an IOException is logged
			// and becomes a null return.
			return assets.open(assetPath);
		} catch (IOException e) {
			Log.e("AssetPicture", "Error while opening asset", e);
		}
		return null;
	}
}
