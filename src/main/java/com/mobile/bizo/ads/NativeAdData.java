/*
 * Holds one native ad's text, icon, image and target, with per-locale variants kept in maps keyed
 * by the lower-cased suffix after a field prefix. loadDownloaded builds instances from
 * ConfigDataManager's saved entries. The getters resolve the locale through localize: current
 * locale code first, then the empty-suffix default, then the plain field. An ad is valid if it has
 * downloaded local files (icon on disk and package known) or at least a title and a link. getLink
 * opens the store page for the package in the first case and returns the raw link in the second.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NativeAdData {
	public static final String MARKET_URL_FORMAT = "market://details?id=%s";

	public static final String KEY_ICON = "icon";
	public static final String KEY_ICON_FILEPATH = "icon_filepath";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_IMAGE_FILEPATH = "image_filepath";
	public static final String KEY_TEXT = "text";
	public static final String KEY_URL = "url";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_LINK = "link";
	
	private String title;
	private String image;
	private String description;

	private int index;
	private String iconUrl;
	private String iconFilePath;
	private String packageName;
	private String link;
	private String imageFilePath;
	/**
	 * The maps start empty so localize can be called before any setter runs.
	 */
	private Map<String, String> titles = new HashMap<>();
	private Map<String, String> descriptions = new HashMap<>();
	private Map<String, String> images = new HashMap<>();
	private Map<String, String> imageFilePaths = new HashMap<>();
	
	public NativeAdData(int index) {
		this.index = index;
	}
	
	public NativeAdData(int index, String title,
            String icon, String packageName, String url) {
		super();
		this.index = index;
		this.title = title;
		this.iconUrl = icon;
		this.packageName = packageName;
		this.link = url;
	}	
	
	/**
	 * Keys text, textPL and textfoo with prefix text give suffixes "", pl and foo. Keys without
	 * the prefix are ignored, and an input with no matches gives an empty map, never null.
	 */
	public static Map<String, String> extractPrefixed(String prefix, Map<String, String> data) {
		Map<String, String> result = new HashMap<>();
		
		for(Map.Entry<String, String> entry : data.entrySet()) {
			if(entry.getKey().startsWith(prefix)) {
				String suffix = entry.getKey().substring(prefix.length()).toLowerCase();
				result.put(suffix, entry.getValue());
			}
		}
		
		return result;
	}

    public static List<NativeAdData> loadDownloaded(ConfigDataManager configLoader, Set<String> excludePackages) {
        List<NativeAdData> result = new ArrayList<>();

        int index = 0;
        // Only accepted ads advance the index, so the result's indices are contiguous from 0.
        for(Map<String, String> entry : configLoader.readSavedConfigs()) {
            try {
                String text = entry.get(KEY_TEXT);

                String iconPath = entry.get(KEY_ICON);
                String packageName = entry.get(KEY_PACKAGE);
                String url = entry.get(KEY_URL);
                // The url field wins; link is used only when url is null or empty.
                if (TextUtils.isEmpty(url)) {
                    url = entry.get(KEY_LINK);
                }

                NativeAdData ad = new NativeAdData(index, text, iconPath, packageName, url);
                ad.setTitle(text);
                ad.setTitles(extractPrefixed(KEY_TEXT, entry));
                ad.setIconFilePath(entry.get(KEY_ICON_FILEPATH));
                ad.setDescription(entry.get(KEY_DESCRIPTION));
                ad.setDescriptions(extractPrefixed(KEY_DESCRIPTION, entry));
                ad.setImages(extractPrefixed(KEY_IMAGE, entry));
                ad.setImageFilePath(entry.get(KEY_IMAGE_FILEPATH));
                // Keys image_filepath and image_filepath plus a locale code become the default and
                // per-locale local paths written by LocalNativeAdsLoader.
                ad.setImageFilePaths(extractPrefixed(KEY_IMAGE_FILEPATH, entry));

                if(ad.isValid() && !excludePackages.contains(packageName)) {
                    result.add(ad);

                    index++;
                }
            } catch(Throwable t) {
                Logger.error("NativeAdData", "Failed to create downloaded native ad data", t);
            }
        }

        return result;
    }

    public void setTitles(Map<String, String> titles) {
        this.titles = titles;
    }
	
	/**
	 * The context is unused here; ResourceNativeAd needs it to read string resources.
	 */
	public String getDescription(Context context) {
		return localize(descriptions, description);
	}
	
	protected Drawable loadDrawable(Context context, String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false decodes the file at its stored pixel size, without density scaling.
		options.inScaled = false;
		Bitmap icon = BitmapFactory.decodeFile(filepath, options);
		if(icon != null) {
			// A missing or undecodable file makes decodeFile return null, and callers then get a
			// null drawable.
			return new BitmapDrawable(context.getResources(), icon);
		} else {
			return null;
		}
	}
	
	public Drawable getIcon(Context context) {
		return loadDrawable(context, getIconFilePath());
	}
	
	public String getIconFilePath() {
		return iconFilePath;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public int getIndex() {
		return index;
	}
	
	public Drawable getImageDrawable(Context context) {
		return loadDrawable(context, getImageFilePath());
	}

	public String getImageFilePath() {
		return localize(imageFilePaths, imageFilePath);
	}
	
	public String getImage() {
		return localize(images, image);
	}
	
	public String getLink() {
		if(hasLocalFiles()) {
			return String.format(Locale.US, MARKET_URL_FORMAT, getPackageName()); 
		} else if(hasLink()) {
			return link;
		} else {
			return null;
		}
	}
	
	/**
	 * With locale code de and the map {"": Hi, de: Hallo} the result is Hallo. With locale fr it
	 * is Hi, and with an empty map it is defaultValue.
	 */
	protected String localize(Map<String, String> valueMap, String defaultValue) {
		String result = valueMap.get(LocaleHelper.getLocaleCode());
				
		//fallback to default locale if needed
		if(result == null) {
			result = valueMap.get("");
		}
		
		if(result != null) {
			return result;
		} else {
			return defaultValue;
		}
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getTitle(Context context) {
		return localize(titles, title);
	}
	
	public boolean isValid() {
		return hasLocalFiles() || hasLink();
	}
	
	public boolean hasLocalFiles() {
		// Checks the disk on every call, so the result changes if the icon file is deleted after
		// loading.
		return title != null && iconUrl != null && !TextUtils.isEmpty(iconFilePath) && new File(iconFilePath).exists() && packageName != null;
	}
	
	public boolean hasLink() {
		return title != null && link != null;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescriptions(Map<String, String> descriptions) {
		this.descriptions = descriptions;
	}

	public void setIconFilePath(String iconFilePath) {
		this.iconFilePath = iconFilePath;
	}

	public void setImageFilePaths(Map<String, String> imageFilePaths) {
		this.imageFilePaths = imageFilePaths;
	}

	public void setImages(Map<String, String> images) {
		this.images = images;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
