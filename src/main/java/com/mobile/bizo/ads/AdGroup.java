/*
 * Adapts a list of LocalAd instances to the app-open ad manager so they can be loaded and shown in
 * place of a single network ad. Loading asks each ad that is not yet loaded to load, and
 * availability is true as soon as any ad reports loaded. Showing delegates to AdUtils.showAnyAd
 * and turns its listener events into FullScreenContentCallback calls. The shown and dismissed
 * events also keep the inherited isShowing flag and last show time up to date.
 */
package com.mobile.bizo.ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.mobile.bizo.common.BaseApplication;

import java.util.List;

public class AdGroup extends AppOpenAdmobManager {

    protected List<LocalAd> ads;

    public AdGroup(BaseApplication application, List<LocalAd> ads) {
        super(application, "");

        this.ads = ads;
    }

    @Override
    public void loadAd() {
        // A null list means nothing is loaded, and isAdAvailable then reports false.
        if(ads != null) {
            for(LocalAd ad : ads) {
                if(!ad.isLoaded()) {
                    ad.loadAd();
                }
            }
        }
    }

    @Override
    public boolean isAdAvailable() {
        if(ads != null) {
            for(LocalAd ad : ads) {
                if(ad.isLoaded()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean showLoadedAd(final FullScreenContentCallback contentCallback) {
        // The list is passed as an array in its current order, so list order is the order the ads
        // are offered to showAnyAd.
        return AdUtils.showAnyAd(new AdListenerAdapter() {
            @Override
            public void onAdClicked2(com.mobile.bizo.ads.Ad2 ad) {
                if(contentCallback != null) {
                    contentCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed(com.mobile.bizo.ads.Ad2 ad) {
                isShowing = false;

                if(contentCallback != null) {
                    contentCallback.onAdDismissedFullScreenContent();
                }
            }

            @Override
            public void onAdNotReady(com.mobile.bizo.ads.Ad2 ad) {
                if(contentCallback != null) {
                    // Local ads carry no AdError, so the failure is reported with null.
                    contentCallback.onAdFailedToShowFullScreenContent(null);
                }
            }

            @Override
            public void onAdShown(com.mobile.bizo.ads.Ad2 ad) {
                // Showing state and show time are recorded before the callback, so code reacting
                // to onAdShowedFullScreenContent already sees them.
                isShowing = true;

                saveLastShowTime();

                if(contentCallback != null) {
                    contentCallback.onAdShowedFullScreenContent();
                }
            }

            // Unavailable and timeout events go only to the base adapter and never reach
            // contentCallback.
            @Override
            public void onAdUnavailable(com.mobile.bizo.ads.Ad2 ad) {
                super.onAdUnavailable(ad);
            }

            @Override
            public void onAdTimeout(com.mobile.bizo.ads.Ad2 ad) {
                super.onAdTimeout(ad);
            }
        }, ads.toArray(new LocalAd[0]));
    }

    public List<LocalAd> getAds() {
        return ads;
    }

    public void setAds(List<LocalAd> ads) {
        this.ads = ads;
    }
}
