/*
 * Puts an AdMob banner, or a fallback view, into a caller's container unless the app is in pro
 * mode. loadAdOrFallback picks the path from which ad unit ids are non-empty, and loadAdView
 * chooses between an adaptive and a fixed size. With auto-hide on, the container is hidden when no
 * ad can be shown and made visible again once one loads. adView and adContainerView hold whatever
 * was added, so the host's lifecycle calls to pause, resume, destroy and setHidden reach those
 * views, and they do nothing when a field is null.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.mobile.bizo.common.AppUtils;

public class AdMobBanner {
    /**
     * Null until loadAdView creates a view, and reset to null when loadAd throws, so the lifecycle
     * methods skip it then.
     */
    protected AdView adView;

    protected View adContainerView;
    
    /**
     * When set, getAdSize returns this instead of computing an adaptive size.
     */
    protected AdSize adSizeOverride;
    /**
     * Fixed size used when adaptive banners are not chosen; it starts as the standard banner.
     */
    protected AdSize adSize = AdSize.BANNER;

    public boolean loadAdView(final MainActivity activity, String defaultAdUnitId, String adaptiveAdUnitId, final ViewGroup container, boolean useAutoHide) {
        // Pro users get no ad, and with auto-hide the empty container is removed from layout
        // instead of leaving a blank strip.
        if (AppConstants.isPro(activity)) {
            if (useAutoHide) {
                container.setVisibility(View.GONE);
            }
            return false;
        }

        adView = new AdView(activity);

        // Adaptive needs both the app flag and a non-empty adaptive id. For example, with the flag
        // on but an empty adaptiveAdUnitId, the banner uses the fixed size and defaultAdUnitId.
        boolean useAdaptive = activity.getAppInstance2().isAdaptiveBannersEnabled() && !TextUtils.isEmpty(adaptiveAdUnitId);
        adView.setAdSize(useAdaptive ? getAdSize(activity) : getConfiguredAdSize());
        adView.setAdUnitId(useAdaptive ? adaptiveAdUnitId : defaultAdUnitId);
        // Keeps the banner's child views from taking focus away from the rest of the screen.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.addView(adView);

        final AdRequest adRequest = new AdRequest.Builder().build();

        if (useAutoHide) {
            // keep the current AdListener so its callbacks still run
            final AdListener existingListener = adView.getAdListener();

            // set a new listener that will take action depending on whether the banner can be loaded correctly
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (existingListener != null) {
                        existingListener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (existingListener != null) {
                        existingListener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (existingListener != null) {
                        existingListener.onAdFailedToLoad(adError);
                    }

                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {
                    if (existingListener != null) {
                        existingListener.onAdImpression();
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (existingListener != null) {
                        existingListener.onAdLoaded();
                    }
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    if (existingListener != null) {
                        existingListener.onAdOpened();
                    }
                }
            });
        }

        // True only means the request was sent; whether an ad arrives is reported later through
        // the listener.
        try {
            adView.loadAd(adRequest);
            return true;
        } catch (Exception e) {
            // The view stays attached to the container, but with the field null, destroy, pause,
            // resume and setHidden no longer act on it.
            adView = null;
            return false;
        }
    }

    public boolean loadAdFallback(final MainActivity activity, String customAdUnitId, final ViewGroup container, boolean useAutoHide) {
        return false;
    }
    
    public boolean loadCustomView(MainActivity activity, final ViewGroup container, Point size) {
        if (AppConstants.isPro(activity)) {
            return false;
        }

        adContainerView = activity.effectReady();
        // A null size falls back to the fixed dp dimensions converted to pixels for this screen.
        int width = size != null ? size.x : (int) AppUtils.dpToPx(activity, 320.0F); // Width of 320 in dp units
        int height = size != null ? size.y : (int) AppUtils.dpToPx(activity, 60.0F); // Height of 60 in dp units
        container.addView(adContainerView, width, height);
        
        return true;
    }
    
    public AdSize getAdSize(Context context) {
        // Without an override, the adaptive size is computed for the current orientation from the
        // full screen width, which AppUtils.pxToDp turns from pixels into the unit the SDK
        // expects.
        return adSizeOverride == null ? AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) AppUtils.pxToDp(context, context.getResources().getDisplayMetrics().widthPixels)) : adSizeOverride;
    }
    
    public AdSize getConfiguredAdSize() {
        return adSize;
    }

    public boolean loadAdOrFallback(MainActivity activity, String customAdUnitId, String defaultAdUnitId, String adaptiveAdUnitId, ViewGroup container, boolean useAutoHide) {
        // Priority is custom id, then default id, then nothing; with both empty, nothing is loaded
        // and auto-hide hides the container.
        if (!TextUtils.isEmpty(customAdUnitId)) {
            return loadAdFallback(activity, customAdUnitId, container, useAutoHide);
        } else if (!TextUtils.isEmpty(defaultAdUnitId)) {
            return loadAdView(activity, defaultAdUnitId, adaptiveAdUnitId, container, useAutoHide);
        } else {
            if (useAutoHide) {
                container.setVisibility(View.GONE);
            }
            return false;
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }
    
    public void setAdSizeOverride(AdSize adSizeOverride) {
        this.adSizeOverride = adSizeOverride;
    }
    
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Hides only the views this object added, never the container itself.
     */
    public void setHidden(boolean hidden) {
        if (adView != null) {
            adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        if (adContainerView != null) {
            adContainerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
