/*
 * Wraps an Audience Network rewarded video as a TimedAdBase ad. The constructor builds one load
 * configuration with this object as listener and starts a load. show2 either shows the loaded
 * video or reports why it can't and starts a new load. The isLoading flag is shared between loadAd
 * and the listener callbacks, which clear it and use it to tell a load error from a playback
 * error. After each close or playback error the next video is preloaded, and onDetach releases the
 * SDK object, context and callback.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.TimedAdBase;
import com.mobile.bizo.common.Logger;

public class FacebookRewardedAd extends TimedAdBase implements RewardedVideoAdListener {
    protected Context context;
    protected String placementId;

    protected RewardedVideoAd rewardedAd;
    protected RewardedVideoAd.RewardedVideoLoadAdConfig loadConfig;
    /**
     * True from a load request until onAdLoaded or onError; it keeps loadAd from issuing a second
     * request in the meantime.
     */
    protected boolean isLoading;

    protected AdListenerAdapter callback;

    public FacebookRewardedAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        rewardedAd = new RewardedVideoAd(context, placementId);

        loadConfig = rewardedAd.buildLoadAdConfig().withAdListener(this).build();

        // Does nothing until the Audience Network SDK is initialised; show2() tries loading again
        // later.
        loadAd();
    }

    @Override
    public void onDetach() {
        // With context null, the guard in loadAd fails, so no new load starts after detaching.
        context = null;
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        callback = null;
        super.onDetach();
    }

    @Override
    public boolean show2(AdListenerAdapter callback) {
        if (!isReady()) {
            if (callback != null) {
                callback.onAdUnavailable(this);
            }
            return false;
        }
        // A loaded ad may still be invalidated by the SDK; in either case the caller hears
        // onAdNotReady, and a fresh load starts unless one is already running.
        if (!isLoaded() || rewardedAd.isAdInvalidated()) {
            if (callback != null) {
                callback.onAdNotReady(this);
            }
            if (!isLoading) {
                loadAd();
            }
            return false;
        }
        // Stored only once showing is attempted, so the playback callbacks below report to the
        // caller of the latest show2 that got this far.
        this.callback = callback;

        RewardedVideoAd.RewardedVideoShowAdConfig config = rewardedAd.buildShowAdConfig().withAppOrientation(-1).build();
        return rewardedAd.show(config);
    }

    @Override
    public boolean loadAd() {
        if (!isLoading && !isLoaded() && isReady() && context != null && AudienceNetworkAds.isInitialized(context)) {
            isLoading = true;

            try {
                rewardedAd.loadAd(loadConfig);
                return true;
            } catch (Throwable t) {
                // A throwing SDK call must reset the flag, otherwise every later loadAd would be
                // skipped.
                isLoading = false;
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        try {
            // Any exception from the SDK object is treated as not loaded.
            return rewardedAd.isAdLoaded();
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public String getName() {
        return "fb";
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (callback != null) {
            callback.onAdRequested(this);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (callback != null) {
            callback.onAdDismissed(this);
        }

        // try to preload next ad
        loadAd();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // isLoading tells a failed load, which is only logged, from an error during display, which
        // is reported as a dismissal followed by a new load.
        if (isLoading) {
            isLoading = false;
            Logger.info("test", "fb ad load failed, error=" + error.getErrorMessage());
        } else {
            if (callback != null) {
                callback.onAdDismissed(this);
            }

            // try to preload next ad
            loadAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        isLoading = false;

        recordShowTime();

        Logger.info("test", "fb ad loaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (callback != null) {
            callback.onAdClicked2(this);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public boolean showWithoutCallback() {
        return show2(null);
    }
}
