/*
 * Wraps a Google Mobile Ads InterstitialAd with loading state, optional auto-reload and several
 * ways of showing it. loadAd starts at most one load at a time; the loaded ad is kept in
 * interstitialAd, and isLoaded means it is non-null. Each show path attaches a
 * FullScreenContentCallback that tracks shown, drops the used ad, reloads when autoReload is set
 * and forwards events to a VetoableAdListener. showAdWithTimeout polls the loading flag every 100
 * ms until the load ends or the timeout fires. TimedAdBase's interval, restarted when a load
 * succeeds, gates reloadIfExpired.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdapter;

import com.mobile.bizo.common.BaseActivity;

import java.util.Map;

/**
 * Interstitial ad using AdMob.
 */
public class AdMobInterstitial extends TimedAdBase {

    protected String adUnitId;
    /**
     * Needed for loading and showing; onDetach sets it to null, which stops both.
     */
    protected Activity activity;
    protected boolean autoReload;
    protected boolean pendingShow;
    /**
     * True from the start of InterstitialAd.load until its callback arrives; it blocks parallel
     * loads and drives the polling in showAdWithTimeout.
     */
    private boolean loading;
    /**
     * True between onAdShowedFullScreenContent and dismissal or failure to show.
     */
    private boolean shown;
    protected Map<Class<? extends MediationAdapter>, Bundle> networkExtras;
    private InterstitialAd interstitialAd;

    /**
     * shouldShow is consulted only by showAdWithTimeout, just before the loaded ad is shown;
     * returning false leaves the ad loaded.
     */
    public abstract static class VetoableAdListener extends AdListenerAdapter {
        public boolean shouldShow(Ad2 adBase) {
            return true;
        }
    }

    /**
     * Initializes interstitial ad with autoReload option set to true.
     * <p/>
     * See {@link #AdMobInterstitial(Activity, String, Map, boolean)} for more details
     */
    public AdMobInterstitial(Activity activity, String adUnitId) {
        this(activity, adUnitId, null);
    }

    /**
     * Initializes interstitial ad with autoReload set to true.
     * <p/>
     * See {@link #AdMobInterstitial(Activity, String, Map, boolean)} for more details
     */
    public AdMobInterstitial(Activity activity, String adUnitId, Map<Class<? extends MediationAdapter>, Bundle> networkExtras) {
        this(activity, adUnitId, networkExtras, true);
    }

    /**
     * Initializes interstitial ad.
     *
     * @param activity     activity in which interstitial ad will be shown.
     * @param adUnitId     AdMob ad unit id.
     * @param networkExtras extras bundles added to the ad request per mediation adapter.
     * @param autoReload   if true, interstitial ad is loaded right away and reloaded after it has been dismissed.
     */
    public AdMobInterstitial(Activity activity, String adUnitId, Map<Class<? extends MediationAdapter>, Bundle> networkExtras, boolean autoReload) {
        this.activity = activity;
        this.networkExtras = networkExtras;
        this.autoReload = autoReload;
        this.adUnitId = adUnitId;

        // Loading starts immediately only with autoReload; otherwise the caller must call loadAd
        // or a show path that loads.
        if (autoReload) {
            loadAd();
        }

        // Setting shown after loadAd is harmless, because load callbacks never touch shown.
        this.shown = false;
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (networkExtras != null) {
            for (Map.Entry<Class<? extends MediationAdapter>, Bundle> extra : networkExtras.entrySet()) {
                adRequestBuilder.addNetworkExtrasBundle(extra.getKey(), extra.getValue());
            }
        }

        // && binds tighter than ||, so this reads: activity null, OR (GDPR required and
        // personalized ads not accepted), OR not an adult user. Any of these adds npa=1 to the
        // AdMob extras.
        if (activity == null || BaseActivity.isGdprRequired(activity) && !BaseActivity.isPersonalizedAdsAccepted(activity) || !BaseActivity.isAdultUser(activity)) {
            // The caller's AdMob bundle is copied, so "npa" is not left set in networkExtras for
            // later requests.
            Bundle admobAdapterBundle = networkExtras != null ? networkExtras.get(AdMobAdapter.class) : null;
            if (admobAdapterBundle == null) {
                admobAdapterBundle = new Bundle();
            } else {
                admobAdapterBundle = new Bundle(admobAdapterBundle);
            }
            admobAdapterBundle.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, admobAdapterBundle);
        }

        return adRequestBuilder.build();
    }

    /**
     * A backup window together with a listener throws. Without isReady it reports onAdUnavailable
     * and returns false. A loaded ad is shown and true is returned, even when showing fails and
     * dismissal is simulated. With no ad but a backup window, the default ad window is shown, a
     * load starts and true is returned. Otherwise it reports onAdNotReady and returns false.
     */
    private boolean showAdInternal(AdsWindowActivity backupShow, final boolean exit, final VetoableAdListener listener) {
        if (backupShow != null && listener != null) {
            throw new UnsupportedOperationException("showAd version with adsWindow and callback is not implemented");
        } else if (isReady()) {
            if (isLoaded()) {
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null)
                            listener.onAdClicked2(AdMobInterstitial.this);
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        shown = false;
                        // Clearing the ad makes isLoaded false, which loadAd requires before it
                        // will start the next load.
                        interstitialAd = null;
                        if (listener != null)
                            listener.onAdDismissed(AdMobInterstitial.this);

                        // Exit terminates the process after dismissal, so no reload happens.
                        if (exit) {
                            System.exit(0);
                        } else if (autoReload) {
                            loadAd();
                        }
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        shown = false;
                        interstitialAd = null;
                        if (listener != null) {
                            listener.onAdDismissed(AdMobInterstitial.this);
                        }

                        if (autoReload) {
                            loadAd();
                        }
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        shown = true;
                        if (listener != null)
                            listener.onAdShown(AdMobInterstitial.this);
                        super.onAdShowedFullScreenContent();
                    }
                };
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

                // showLoadedAd fails when the activity is detached. The dismissal callback is then
                // run by hand, so the listener still gets onAdDismissed and autoReload still
                // reloads.
                if (!showLoadedAd()) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }

                return true;
            } else if (backupShow != null) {
                backupShow.showDefaultAd();
                loadAd();
                return true;
            } else if (listener != null) {
                listener.onAdNotReady(this);
            }
        } else if (listener != null) {
            listener.onAdUnavailable(this);
        }

        return false;
    }

    @Override
    public boolean show2(final AdListenerAdapter listener) {
        // Adapts a plain AdListenerAdapter, which may be null, by forwarding each callback only
        // when it is set; onAdRequested is not forwarded.
        return showAdWithListener(new VetoableAdListener() {
            @Override
            public void onAdClicked2(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdClicked2(adBase);
                }
            }

            @Override
            public void onAdDismissed(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdDismissed(adBase);
                }
            }

            @Override
            public void onAdNotReady(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdNotReady(adBase);
                }
            }

            @Override
            public void onAdShown(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdShown(adBase);
                }
            }

            @Override
            public void onAdUnavailable(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdUnavailable(adBase);
                }
            }

            @Override
            public void onAdTimeout(Ad2 adBase) {
                if (listener != null) {
                    listener.onAdTimeout(adBase);
                }
            }

            @Override
            public boolean shouldShow(Ad2 adBase) {
                // Restarts the show interval whenever this wrapper is asked to approve a show,
                // then approves by default.
                recordShowTime();
                return super.shouldShow(adBase);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    @Override
    public String getName() {
        return "admob";
    }

    /**
     * The interval only counts while autoReload is on or an ad is loading or loaded. Example:
     * autoReload false and nothing loaded gives false, so reloadIfExpired does nothing.
     */
    @Override
    protected boolean isIntervalElapsed() {
        return (autoReload || loading || isLoaded()) && super.isIntervalElapsed();
    }

    @Override
    public void onDetach() {
        // After detach, loadAd and showLoadedAd refuse to act, and buildAdRequest would treat the
        // request as non-personalized.
        activity = null;
        super.onDetach();
    }

    @Override
    public boolean loadAd() {
        // Returns true only when a load was started; the outcome arrives later through the
        // callback. It returns false when a load is already running, an ad is loaded, isReady is
        // false or there is no activity.
        if (!loading && !isLoaded() && isReady() && activity != null) {
            loading = true;
            try {
                InterstitialAd.load(activity, adUnitId, buildAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        loading = false;
                        // The interval clock restarts when the ad arrives, so isIntervalElapsed
                        // measures from the load time.
                        recordShowTime();
                        super.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loading = false;
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
                return true;
            } catch (Throwable tr) {
                // A synchronous failure clears the flag so later loads are not blocked.
                loading = false;
                return false;
            }
        } else
            return false;
    }

    /**
     * Returns true while this Ad is being shown.
     * */
    public boolean wasShown() {
        return shown;
    }

    protected boolean showLoadedAd() {
        // Returns false when there is nothing to show or no activity to show it in.
        if (activity != null && isLoaded()) {
            interstitialAd.show(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries to show loaded ad.
     *
     * @return true if there was a loaded ad.
     */
    public boolean showAdWithListener(final VetoableAdListener listener) {
        return showAdInternal(null, false, listener);
    }

    /**
     * Tries to show loaded ad.
     *
     * @param exit if true then application exits once the ad is dismissed
     * @return true if there was a loaded ad.
     */
    public boolean showAdOrExit(boolean exit) {
        return showAdInternal(null, exit, null);
    }

    /**
     * Tries to show loaded ad, load new one otherwise.
     *
     * @param timeout  time for waiting for ad loading.
     * @param listener AdListener waiting for ad loading status
     * @see #loadAd()
     */
    public void showAdWithTimeout(final long timeout, final VetoableAdListener listener) {
        // Needs a Looper on the calling thread, because new Handler() binds to the current
        // thread's Looper. Unlike showAdInternal, these callbacks reload before notifying the
        // listener. Not ready gives onAdUnavailable.
        if (isReady()) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked2(AdMobInterstitial.this);
                    }
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    shown = false;
                    interstitialAd = null;
                    if (autoReload) {
                        loadAd();
                    }
                    if (listener != null) {
                        listener.onAdDismissed(AdMobInterstitial.this);
                    }
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    shown = false;
                    interstitialAd = null;
                    if (autoReload) {
                        loadAd();
                    }
                    if (listener != null) {
                        listener.onAdDismissed(AdMobInterstitial.this);
                    }
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    shown = true;
                    if (listener != null) {
                        listener.onAdShown(AdMobInterstitial.this);
                    }
                    super.onAdShowedFullScreenContent();
                }
            };
            final Handler handler = new Handler();
            final Runnable onTimeout = new Runnable() {
                @Override
                public void run() {
                    // Removing all of the handler's callbacks also stops the polling, so no show
                    // happens after a timeout. Example: timeout 5000 with the load still running
                    // at 5 s gives onAdTimeout, and an ad that arrives later stays loaded for the
                    // next show.
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdTimeout(AdMobInterstitial.this);
                    }
                }
            };
            final Runnable onInterval = new Runnable() {
                @Override
                public void run() {
                    // Re-checks every 100 ms while a load is running. Once loading is false, the
                    // pending timeout is cancelled and the result is handled exactly once.
                    if (loading) {
                        handler.postDelayed(this, 100);
                    }
                    // Loading has finished, successfully or not
                    else {
                        handler.removeCallbacksAndMessages(null);
                        if (isLoaded()) {
                            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                            recordShowTime();
                            // A null listener always shows. A veto leaves the ad loaded and no
                            // further callbacks are sent.
                            boolean show = listener != null ? listener.shouldShow(AdMobInterstitial.this) : true;
                            if (show && !showLoadedAd()) {
                                fullScreenContentCallback.onAdDismissedFullScreenContent();
                            }
                        } else if (listener != null) {
                            listener.onAdNotReady(AdMobInterstitial.this);
                        }
                    }
                }
            };
            if (isLoaded()) {
                // An ad that is already loaded is handled at once, with no timeout posted.
                onInterval.run();
            } else {
                // If loadAd cannot start, for example with no activity, loading stays false and
                // the first poll reports onAdNotReady right away.
                loadAd();
                handler.postDelayed(onTimeout, timeout);
                onInterval.run();
            }

        } else {
            if (listener != null) {
                listener.onAdUnavailable(this);
            }
        }
    }

    /**
     * Falls back to the given ads window and starts a load when no ad is loaded yet.
     */
    public boolean showAdInWindow(AdsWindowActivity backupMode) {
        return showAdInternal(backupMode, false, null);
    }

    @Override
    public boolean showWithoutCallback() {
        return showAdInternal(null, false, null);
    }
}
