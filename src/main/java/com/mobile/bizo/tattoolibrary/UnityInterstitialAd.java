/*
 * Shows a Unity Ads interstitial for one placement on top of the shared timed-ad base class.
 * loadPending stops overlapping load requests, and adReady records whether a loaded ad is waiting,
 * which is what isLoaded reports. A load is tried at construction and again after every show,
 * failed or finished, so an ad is requested for the next call. show2 forwards show events to an
 * optional AdListenerAdapter, and onDetach drops the activity, so after it both showing and
 * loading are refused.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.TimedAdBase;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends TimedAdBase {

    protected Activity activity;
    protected String placementId;

    private boolean loadPending;
    private boolean adReady;

    public UnityInterstitialAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;

        loadAd();
    }

    /**
     * The anonymous Unity listeners update this object's state through these two helpers.
     */
    static void setAdReady(UnityInterstitialAd ad, boolean ready) {
        ad.adReady = ready;
    }

    static void setLoadPending(UnityInterstitialAd ad, boolean pending) {
        ad.loadPending = pending;
    }
    
    @Override
    public boolean show2(final AdListenerAdapter listener) {
        // isReady comes from the base class and is checked first; when it fails, the listener is
        // told the ad is unavailable and no load is tried.
        if (!isReady()) {
            if (listener != null) {
                listener.onAdUnavailable(this);
            }

            return false;
        }

        if (isLoaded() && activity != null) {
            // True from here only means the show started; the outcome arrives through the
            // callbacks below.
            UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    // A failed show is reported to the listener as a dismissal, and then a new ad
                    // is requested.
                    setAdReady(UnityInterstitialAd.this, false);
                    if (listener != null) {
                        listener.onAdDismissed(UnityInterstitialAd.this);
                    }
                    
                    loadAd();
                }
                
                @Override
                public void onUnityAdsShowStart(String placementId) {
                    if (listener != null) {
                        listener.onAdShown(UnityInterstitialAd.this);
                    }
                }
                
                @Override
                public void onUnityAdsShowClick(String placementId) {
                    if (listener != null) {
                        listener.onAdClicked2(UnityInterstitialAd.this);
                    }
                }
                
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    setAdReady(UnityInterstitialAd.this, false);
                    if (listener != null) {
                        listener.onAdDismissed(UnityInterstitialAd.this);
                        
                        // onAdRequested is sent only for a completed show, and only when there is
                        // a listener; the reload below runs even without one.
                        if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                            listener.onAdRequested(UnityInterstitialAd.this);
                        }
                    }
                    
                    loadAd();
                }
            });

            return true;
        } else {
            // Not loaded yet, so a load is started before the listener hears the ad is not ready.
            loadAd();

            if (listener != null) {
                listener.onAdNotReady(this);
            }

            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        return adReady;
    }

    @Override
    public String getName() {
        return "unity";
    }
    
    @Override
    public void onDetach() {
        // Clearing the activity blocks both show2 and loadAd until a new instance is made.
        activity = null;
        super.onDetach();
    }
    
    @Override
    public boolean showWithoutCallback() {
        return show2(null);
    }
    
    @Override
    public boolean loadAd() {
        // Only one request at a time, none while an ad is already loaded, and none before the SDK
        // is initialised. If construction happens before initialisation, the next try comes only
        // from show2 or another direct loadAd call.
        if (!loadPending && !isLoaded() && isReady() && activity != null && UnityAds.isInitialized()) {
            loadPending = true;
            try {
                UnityAds.load(placementId, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        setAdReady(UnityInterstitialAd.this, true);
                        setLoadPending(UnityInterstitialAd.this, false);
                        // recordShowTime is the base class's timer hook, called when a load
                        // succeeds.
                        recordShowTime();
                    }
                    
                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                        setAdReady(UnityInterstitialAd.this, false);
                        setLoadPending(UnityInterstitialAd.this, false);
                    }
                });
                return true;
            } catch (Throwable e) {
                // A synchronous failure clears the pending flag so later calls can try again; the
                // result is false, just like a skipped request.
                loadPending = false;
                return false;
            }
        }
        
        return false;
    }
}
