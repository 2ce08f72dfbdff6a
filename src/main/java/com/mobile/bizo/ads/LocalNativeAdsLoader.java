/*
 * Supplies native ad data for list adapters. It prefers the application's Firebase-backed manager
 * and falls back to configs downloaded by ConfigDataManager. The constructor registers three file
 * downloads per config entry into one local directory: icon, default image and current-locale
 * image, each saving its local path under its own filepath key. requestLoad starts a download
 * unless one is already running. loadAds reads what has been saved, and getDefaultAds supplies
 * built-in resource ads for when nothing else is available.
 */
package com.mobile.bizo.ads;

import android.content.Context;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigListener;
import com.mobile.bizo.common.LocaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mobile.bizo.tattoolibrary.R;

public class LocalNativeAdsLoader {
	
	/**
	 * Default config location, built on the application's configured server host.
	 */
	public static final String[] CONFIG_URLS = {"https://" + BaseApplication.serverHost + "/reklamyNatywne/native_ads_config.txt"};
	
	protected static final String LOCAL_DIR_NAME = "native_ads_local";
	protected static final String PREFERENCES_NAME_PREFIX = "native_ads_local_preferences";

	protected int configIndex;
	protected ConfigDataManager configLoader;
	protected Context context;
	
	public LocalNativeAdsLoader(Context context, int configIndex, String[] urls) {
		this.context = context;
		this.configIndex = configIndex;
		// Preferences are named per configIndex, so loaders with different indices keep separate
		// saved state.
		configLoader = new ConfigDataManager(context, urls, true, getPreferencesName());
		final File localDir = new File(context.getFilesDir(), LOCAL_DIR_NAME);
		
		//Icon config
		configLoader.getConfigFiles().add(new ConfigDownloadConfiguration(NativeAdData.KEY_ICON, localDir, true) {
			@Override
			public String getFilePathKey() {
				return NativeAdData.KEY_ICON_FILEPATH;
			}
			
			@Override
			public boolean canContinueWithout(Map<String, String> map) {
				//icon can be missing only if the package field is absent
				return !map.containsKey(NativeAdData.KEY_PACKAGE);
			}
		});
		
		//Default image config
		configLoader.getConfigFiles().add(new ConfigDownloadConfiguration(NativeAdData.KEY_IMAGE, localDir, true) {
			@Override
			public String getFilePathKey() {
				return NativeAdData.KEY_IMAGE_FILEPATH;
			}
			
			@Override
			public boolean canContinueWithout(Map<String, String> map) {
				return true;
			}
		});

		//Image config for current locale
		final String localeCode = LocaleHelper.getLocaleCode();
		// For a locale code pl the field is imagepl, matching the per-locale keys that
		// NativeAdData extracts with the image prefix.
		final String imageLocalField = NativeAdData.KEY_IMAGE + localeCode;
		configLoader.getConfigFiles().add(new ConfigDownloadConfiguration(imageLocalField, localDir, true) {
			@Override
			public File resolveFile(String path) {
				// Prefixing the file name with the locale code keeps the locale image apart from a
				// default image that has the same remote name, so banner.png is stored as
				// pl_banner.png.
				File remoteFile = super.resolveFile(path);
				if(remoteFile != null) {
					return new File(remoteFile.getParentFile(), localeCode + "_" + remoteFile.getName());
				} else {
					return null;
				}
			}

			@Override
			public String getFilePathKey() {
				// Saved as image_filepath plus the locale code; NativeAdData.extractPrefixed later
				// files it under the locale suffix.
				return NativeAdData.KEY_IMAGE_FILEPATH + localeCode;
			}
			
			@Override
			public boolean canContinueWithout(Map<String, String> map) {
				return true;
			}
		});
	}
	
	protected List<ResourceNativeAd> getDefaultAds() {
		List<ResourceNativeAd> defaultAds = new ArrayList<ResourceNativeAd>();
		
		// All defaults share index 0. Only the first has an image, only the second has a
		// description, and the third has neither.
		defaultAds.add(new ResourceNativeAd(0, R.string.native_ad_eteacher_title, R.drawable.native_ad_eteacher_icon, "com.karamba.labs.et", R.drawable.native_ad_eteacher_image, null));
		defaultAds.add(new ResourceNativeAd(0, R.string.native_ad_vvc_title, R.drawable.native_ad_vvc_icon, "com.mobile.bizo.videovoicechanger", null, R.string.native_ad_vvc_description));
		defaultAds.add(new ResourceNativeAd(0, R.string.native_ad_tattoo_title, R.drawable.native_ad_tattoo_icon, "com.mobile.bizo.tattoo.two"));
		
		return defaultAds;
	}
	
	/**
	 * Returns the Firebase ads when remote config is enabled and yields any. Otherwise it returns
	 * the ads read from saved downloaded configs, which may be an empty list.
	 */
	protected List<NativeAdData> loadAds() {
		BaseApplication application = null;
		if(context.getApplicationContext() instanceof BaseApplication) {
			application = (BaseApplication) context.getApplicationContext();
		}
		if(application != null && application.isRemoteConfigEnabled()) {
			List<NativeAdData> result = application.getNativeAdsManager().getNativeAds();
			if(!result.isEmpty()) {
				return result;
			}
		}

		return NativeAdData.loadDownloaded(configLoader, getExcludedPackages());
	}

	protected Set<String> getExcludedPackages() {
		Set<String> exclude = new HashSet<>();
		// The app's own package is excluded, as in the Firebase path.
		exclude.add(context.getPackageName());
		return exclude;
	}

	public boolean requestLoad(ConfigListener callback) {
		// While a download runs, the call returns false and the callback is not passed on.
		if (!configLoader.isDownloading()) {
			configLoader.loadConfig(callback);
			return true;
		}
		return false;
	}
	
	protected String getDirName() {
		return LOCAL_DIR_NAME + configIndex;
	}
	
	protected String getPreferencesName() {
		return PREFERENCES_NAME_PREFIX + configIndex;
	}
}
