/*
 * Builds ad buttons from remote entries loaded by FirebaseContentManager instead of saved configs.
 * The store type is derived from the link, the local icon and banner paths come from getLocalFile,
 * and a missing package is taken from the link. Each entry becomes an AppAdButtonData, and only
 * valid, non-excluded ones are kept. Ids are consecutive over the kept buttons, and a failing
 * entry is logged and skipped.
 */
package com.mobile.bizo.adbutton;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.content.FirebaseContentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseAppAdButtonManager extends FirebaseContentManager {
    public FirebaseAppAdButtonManager(Context context, String baseRemoteFolder,
                                      String remoteFile) {

        super(context, baseRemoteFolder, remoteFile);

        // Marks the icon and banner keys as file fields of the base manager; getLocalFile below
        // maps those same URLs to local files.
        setFileFields(AppAdButtonContent.ICON, AppAdButtonContent.BANNER);
    }

    /**
     * Returns valid ad buttons, excluding the one of this application's own package.
     */
    public List<AppAdButtonData> getAdButtons() {
        Set<String> excludedPackageSet = new HashSet<String>();
        excludedPackageSet.add(context.getApplicationInfo().packageName);
        return getAdButtonsExcluding(excludedPackageSet);
    }

    public List<AppAdButtonData> getAdButtonsExcluding(Set<String> excludedPackageSet) {
        List<AppAdButtonData> items = new ArrayList<AppAdButtonData>();
        int ii = 0;
        for (Map<String, String> data : loadRemoteEntries()) {
            try {
                String iconUrl = data.get(AppAdButtonContent.ICON);
                String bannerUrl = data.get(AppAdButtonContent.BANNER);
                String url = data.get(AppAdButtonContent.LINK);
                // The type is derived from the link itself rather than read from a type key as in
                // AppAdButtonContent.
                AdData.AdStore type = getLinkType(url);

                String iconFilepath = getLocalFile(iconUrl).getAbsolutePath();
                String bannerFilepath = getLocalFile(bannerUrl).getAbsolutePath();
                String packageName = data.get(AppAdButtonContent.PACKAGE);
                // A missing or empty package key falls back to the id that getIdFromUrl extracts
                // from the link.
                if (TextUtils.isEmpty(packageName)) {
                    packageName = getIdFromUrl(url);
                }
                String text = data.get(AppAdButtonContent.TEXT);

                Map<String, String> textPerLanguage = AppAdButtonContent.extractPrefixedValues(AppAdButtonContent.TEXT, data);

                AppAdButtonData appAdButtonData = new AppAdButtonData(
                        ii, iconUrl, bannerUrl, type, url, iconFilepath,
                        bannerFilepath, packageName, text, textPerLanguage);
                // Validity is checked before exclusion, and ii advances only for added buttons, so
                // ids stay gapless.
                if (appAdButtonData.isValid()) {
                    if (!excludedPackageSet.contains(packageName)) {
                        items.add(appAdButtonData);
                        ii++;
                    }
                }
            } catch (Throwable t) {
                Logger.error("FirebaseAppAdButtonManager", "Failed to create downloaded app ad button data", t);
            }
        }

        return items;
    }
}
