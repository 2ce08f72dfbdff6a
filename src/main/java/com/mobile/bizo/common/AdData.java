package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mobile.bizo.ads.NativeAdData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An ad for another app, shown in the ad window, as a banner or on the more-apps screen: its link,
 * store, layout, banner file and texts per language.
 */
public class AdData implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum AdStore {
		MARKET, WEBPAGE
	}

	public enum AdLayout {
		WINDOW, BANNERFULL, BANNERTEXT
	}

	protected int id;
	protected String bannerLink;
	protected AdStore type;
	protected String url;
	protected String bannerFilepath;
	protected String packageName;
	protected AdLayout layout = AdLayout.WINDOW;
	protected String title;
	protected String text;
	protected Map<String, String> textPerLanguage;

	public AdData(int id, String bannerLink, AdStore type, String url) {
		this.id = id;
		this.bannerLink = bannerLink;
		this.type = type;
		this.url = url;
	}

	/**
	 * Ads of the saved config entries (keys as in the ad button config: type, link, package, text,
	 * text<locale>, layout, and the banner file paths that the download stored), leaving out the
	 * excluded packages. An entry that can't be read is skipped.
	 */
	public static List<AdData> fromConfig(ConfigDataManager manager, Set<String> excludedPackages) {
		List<AdData> result = new ArrayList<AdData>();
		String localeCode = LocaleHelper.getLocaleCode();
		for (Map<String, String> entry : manager.readSavedConfigs()) {
			try {
				String packageName = entry.get("package");
				if (excludedPackages.contains(packageName)) {
					continue;
				}
				AdData ad = new AdData(result.size(), entry.get("banner"), AdStore.valueOf(entry.get("type").toUpperCase(Locale.US)), entry.get("link"));
				String localBanner = entry.get("banner_filepath" + localeCode);
				ad.setBannerFilepath(localBanner != null ? localBanner : entry.get("banner_filepath"));
				ad.setPackageName(packageName);
				if (entry.get("layout") != null) {
					ad.setLayout(AdLayout.valueOf(entry.get("layout").toUpperCase(Locale.US)));
				}
				ad.setText(entry.get("text"));
				ad.setTextPerLanguage(NativeAdData.extractPrefixed("text", entry));
				result.add(ad);
			} catch (Throwable t) {
				Logger.error("AdData", "Failed to read ad config entry", t);
			}
		}
		return result;
	}

	/**
	 * The banner image; null when its file is missing or can't be decoded.
	 */
	public Drawable loadDrawable(Context context) {
		return bannerFilepath != null ? Drawable.createFromPath(bannerFilepath) : null;
	}

	public String getTitle(Context context) {
		return title;
	}

	/**
	 * The text for the current locale, else the plain text, else the title.
	 */
	public String getText(Context context) {
		String localized = textPerLanguage != null ? textPerLanguage.get(LocaleHelper.getLocaleCode()) : null;
		if (localized == null) {
			localized = text != null ? text : getTitle(context);
		}
		return localized;
	}

	public String getUrl() {
		return url;
	}

	public String getPackageName() {
		return packageName;
	}

	public AdLayout getLayout() {
		return layout;
	}

	public void setBannerFilepath(String bannerFilepath) {
		this.bannerFilepath = bannerFilepath;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setLayout(AdLayout layout) {
		this.layout = layout;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextPerLanguage(Map<String, String> textPerLanguage) {
		this.textPerLanguage = textPerLanguage;
	}

	@Override
	public String toString() {
		return "AdData{id=" + id + ", url='" + url + "', layout=" + layout + ", packageName='" + packageName + "'}";
	}
}
