/*
 * Turns the saved ad-button configurations into AppAdButtonData objects and lets the ad-button
 * content be passed between components as a Parcelable. The config manager comes from
 * ContentHelper.getConfigManager, which is backed by the AppAdButtonDataSource given in the
 * constructor. getAdButtonsExcluding reads every saved config map, pulls out the fields named by
 * the key constants, and keeps the entries whose package is not excluded. getServiceClass and
 * getJobTag give ContentHelper the worker class and tag for the downloading job.
 * FirebaseAppAdButtonManager shares the key constants and extractPrefixedValues.
 */
package com.mobile.bizo.adbutton;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.ListenableWorker;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.content.ContentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppAdButtonContent extends ContentHelper implements Parcelable {
    private static final long serialVersionUID = 1L;

    /**
     * Key names looked up in each config map; FirebaseAppAdButtonManager uses the same keys for
     * its remote entries.
     */
    public static final String ICON = "icon";
    public static final String BANNER = "banner";
    public static final String TYPE = "type";
    public static final String LINK = "link";
    public static final String PACKAGE = "package";
    public static final String TEXT = "text";
    public static final String ICON_FILEPATH = "icon_filepath";
    public static final String BANNER_FILEPATH = "banner_filepath";

    /**
     * Rebuilds instances through the Parcel constructor, which hands all state restoration to
     * ContentHelper.
     */
    public static final Creator<AppAdButtonContent> CREATOR = new Creator<AppAdButtonContent>() {
        @Override
        public AppAdButtonContent createFromParcel(Parcel in) {
            return new AppAdButtonContent(in);
        }

        @Override
        public AppAdButtonContent[] newArray(int size) {
            return new AppAdButtonContent[size];
        }
    };

    /**
     * The new AppAdButtonDataSource makes the config manager resolve to the application's
     * getAppAdButtonManager().
     */
    public AppAdButtonContent(int logTag) {
        super(logTag, new AppAdButtonDataSource());
    }

    public AppAdButtonContent(Parcel in) {
        super(in);
    }

    /**
     * Keeps only keys that start with prefix, strips the prefix and lower-cases the rest with the
     * default locale. Example with prefix "text": "textDE" becomes "de", and the bare "text" key
     * becomes "", which AppAdButtonData.lookupText uses as its fallback.
     */
    static Map<String, String> extractPrefixedValues(String prefix, Map<String, String> values) {
        Map<String, String> result = new HashMap<String, String>();
        for(Map.Entry<String, String> entry : values.entrySet()) {
            if(entry.getKey().startsWith(prefix)) {
                result.put(entry.getKey().substring(prefix.length()).toLowerCase(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns ad buttons, excluding the one of this application's own package.
     */
    public List<AppAdButtonData> getAdButtons(Application application) {
        // Only this application's own package is excluded.
        Set<String> excludedPackageSet = new HashSet<String>();
        excludedPackageSet.add(application.getApplicationInfo().packageName);
        return getAdButtonsExcluding(application, excludedPackageSet);
    }

    public List<AppAdButtonData> getAdButtonsExcluding(
            Application application, Set<String> excludedPackageSet) {
        ConfigDataManager configManager = getConfigManager(application);
        List<AppAdButtonData> items = new ArrayList<AppAdButtonData>();
        // ii advances only for accepted entries, so ids run 0, 1, 2 … with no gaps even when
        // entries are skipped or excluded.
        int ii = 0;
        for (Map<String, String> data : configManager.readSavedConfigs()) {
            try {
                String iconUrl = data.get(ICON);
                String bannerUrl = data.get(BANNER);
                // The type is upper-cased with Locale.US so that it matches the enum constant
                // names on any device locale. A missing or unknown type throws here, and the catch
                // below skips that entry.
                AdData.AdStore type = AdData.AdStore.valueOf(data.get(TYPE).toUpperCase(Locale.US));
                String url = data.get(LINK);
                String iconFilepath = data.get(ICON_FILEPATH);
                String bannerFilepath = data.get(BANNER_FILEPATH);
                String packageName = data.get(PACKAGE);
                String text = data.get(TEXT);

                Map<String, String> textPerLanguage = extractPrefixedValues(TEXT, data);

                AppAdButtonData appAdButtonData = new AppAdButtonData(
                        ii, iconUrl, bannerUrl, type, url, iconFilepath,
                        bannerFilepath, packageName, text, textPerLanguage);
                // No isValid check is made here, so invalid entries are still returned; only the
                // package exclusion filters.
                if (!excludedPackageSet.contains(packageName)) {
                    items.add(appAdButtonData);
                    ii++;
                }
            } catch (Throwable t) {
                Logger.error("AppAdButtonContentHelper", "Failed to create downloaded app ad button data", t);
            }
        }

        return items;
    }

    @Override
    protected Class<? extends ListenableWorker> getServiceClass() {
        return AppAdButtonDownloadingService.class;
    }

    @Override
    protected String getJobTag() {
        return "AppAdButtonContentHelper";
    }
}
