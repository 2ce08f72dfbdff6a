package com.mobile.bizo.common;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.ads.NativeAdData;
import com.mobile.bizo.content.FirebaseContentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App banners (ad window, more apps) from the Remote Config entries under configPrefix, with their
 * banner files downloaded by FirebaseContentManager.
 */
public class BannerAppDataManager extends FirebaseContentManager {

	public BannerAppDataManager(Context context, String folderName, String configPrefix) {
		super(context, folderName, configPrefix);
		setFileFields("banner");
	}

	/**
	 * Entries whose banner is downloaded, leaving out this app's own package.
	 */
	public List<AdData> getAds() {
		List<AdData> result = new ArrayList<AdData>();
		for (Map<String, String> entry : loadRemoteEntries()) {
			try {
				String url = entry.get("link");
				String packageName = entry.get("package");
				if (TextUtils.isEmpty(packageName)) {
					packageName = getIdFromUrl(url);
				}
				File banner = getLocalFile(entry.get("banner"));
				if (context.getPackageName().equals(packageName) || banner == null || !banner.exists()) {
					continue;
				}
				AdData ad = new AdData(result.size(), entry.get("banner"), getLinkType(url), url);
				ad.setBannerFilepath(banner.getAbsolutePath());
				ad.setPackageName(packageName);
				ad.setLayout(parseOpenMode(entry.get("layout")));
				ad.setText(entry.get("text"));
				ad.setTextPerLanguage(NativeAdData.extractPrefixed("text", entry));
				result.add(ad);
			} catch (Throwable t) {
				Logger.error("BannerAppDataManager", "Failed to create banner app data", t);
			}
		}
		return result;
	}
}
