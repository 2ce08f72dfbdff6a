/*
 * Builds native ad descriptions from entries fetched by the Firebase content manager and maps each
 * remote file path to its local copy. The constructor registers the icon, default image and locale
 * image fields as file fields before anything is loaded. loadNativeAds walks loadRemoteEntries and
 * resolves each referenced file through getLocalFile. It then fills a NativeAdData with titles,
 * descriptions and images, including their prefixed per-locale variants. Only valid ads whose
 * package is not excluded are kept.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.content.FirebaseContentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseNativeAdsManager extends FirebaseContentManager {

    public FirebaseNativeAdsManager(Context context, String folder, String config) {
        super(context, folder, config);

        // The locale field is image followed by the lower-cased locale code, so a locale code of
        // PL registers imagepl.
        setFileFields("icon", "image", "image" + LocaleHelper.getLocaleCode().toLowerCase());
    }

    public List<NativeAdData> getNativeAds() {
        Set<String> excludePackages = new HashSet<>();
        // The app's own package is excluded so it never advertises itself.
        excludePackages.add(context.getApplicationInfo().packageName);

        return loadNativeAds(excludePackages);
    }

    public List<NativeAdData> loadNativeAds(Set<String> excludePackages) {
        List<NativeAdData> result = new ArrayList<>();

        // Only accepted ads advance the index, so the indices in the result run 0, 1, 2 without
        // gaps.
        int index = 0;
        for(Map<String, String> entry : loadRemoteEntries()) {
            // Any exception while building one entry, such as a missing icon path, drops only that
            // entry; the catch logs it and the loop continues.
            try {
                String text = entry.get(NativeAdData.KEY_TEXT);
                String link = entry.get(NativeAdData.KEY_LINK);

                String iconPath = entry.get(NativeAdData.KEY_ICON);
                String iconFilepath = getLocalFile(iconPath).getAbsolutePath();

                String imagePath = entry.get(NativeAdData.KEY_IMAGE);
                String imageFilepath = !TextUtils.isEmpty(imagePath) ? getLocalFile(imagePath).getAbsolutePath() : null;

                String packageName = entry.get(NativeAdData.KEY_PACKAGE);
                if(TextUtils.isEmpty(packageName)) {
                    // Without an explicit package, the package is derived from the link through
                    // getIdFromUrl.
                    packageName = getIdFromUrl(link);
                }

                NativeAdData ad = new NativeAdData(index, text, iconPath, packageName, link);
                ad.setTitle(text);
                ad.setTitles(NativeAdData.extractPrefixed(NativeAdData.KEY_TEXT, entry));
                ad.setIconFilePath(iconFilepath);
                ad.setDescription(entry.get(NativeAdData.KEY_DESCRIPTION));
                ad.setDescriptions(NativeAdData.extractPrefixed(NativeAdData.KEY_DESCRIPTION, entry));

                Map<String, String> images = NativeAdData.extractPrefixed(NativeAdData.KEY_IMAGE, entry);
                ad.setImages(images);
                ad.setImageFilePath(imageFilepath);

                // The keys are the same suffixes as in images, and the plain image field lands
                // under the empty suffix. So image and imagepl become local paths under the empty
                // key and pl.
                Map<String, String> imageFilePaths = new HashMap<>();
                for(Map.Entry<String, String> localImage : images.entrySet()) {
                    imageFilePaths.put(localImage.getKey(), getLocalFile(localImage.getValue()).getAbsolutePath());
                }
                ad.setImageFilePaths(imageFilePaths);

                if(ad.isValid() && !excludePackages.contains(packageName)) {
                    result.add(ad);

                    index++;
                }
            } catch(Throwable t) {
                Logger.error("FirebaseNativeAdsManager", "Failed to create downloaded native ad data", t);
            }
        }

        return result;
    }
}
