/*
 * Loads and shows a Google Mobile Ads app-open ad when the app comes to the foreground. Activity
 * lifecycle callbacks track the activity most recently started or resumed, and the ad is shown
 * over it. The process lifecycle's ON_START event triggers a show attempt while the manager is
 * enabled. A show needs at least four hours since the previous one (stored in shared preferences),
 * an allowing AdCondition if one is set, no ad already showing, and a loaded ad younger than four
 * hours; otherwise a load is started instead. Dismissal clears the ad and immediately loads the
 * next one.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.Logger;

import java.util.Date;

public class AppOpenAdmobManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks  {

    protected static final String TAG = "AppOpenAdmobManager";
    protected static final int EXPIRATION_HOURS = 4;
    protected static final float MIN_HOURS_BEFORE_SHOW = 4f;

    private static final String KEY_LAST_SHOW = "lastShow";
    public static final String PREFERENCES_NAME = "appOpenAdmob_preferences";

    protected AdCondition condition;
    protected BaseApplication application;
	protected String adUnitId;
    protected boolean enabled = true;
	protected AppOpenAd appOpenAd = null;
    protected AppOpenAd.AppOpenAdLoadCallback loadCallback;
    protected long loadTime = 0;
    protected Activity currentActivity;
    /**
     * Static, so the flag is shared by all instances; it is set when an ad appears and cleared on
     * dismissal.
     */
    protected static boolean isShowing = false;

    public AppOpenAdmobManager(BaseApplication application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;

        application.registerActivityLifecycleCallbacks(this);
        // Both registrations are undone together by unregister.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    /** Returns true while the loaded ad is younger than the given number of hours. */
    private boolean isAdFresh(long hours) {
        // Example: an ad loaded three hours ago is 10,800,000 ms old, below 4 x 3,600,000 =
        // 14,400,000, so it is still fresh.
        long dateDifference = new Date().getTime() - this.loadTime;
        long milisecondsInHour = 3600000;
        return dateDifference < (milisecondsInHour * hours);
    }

    /** ActivityLifecycleCallback inherited from interface. */
	@Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

	@Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

	@Override
    public void onActivityPaused(Activity activity) {}

	@Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

	@Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

	@Override
	public void onActivityStarted(Activity activity) {
        currentActivity = activity;
	}

	@Override
	public void onActivityStopped(Activity activity) {}

    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    public void loadAd() {
        // Skips loading while a fresh ad is held; an expired ad is replaced by a new request.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // The load time starts the expiry window that isAdFresh checks.
                loadTime = (new Date()).getTime();
            }

            @Override
           public void onAdFailedToLoad(LoadAdError loadAdError) {
               // Failures are only logged; the next show attempt calls loadAd again.
               Logger.debug(TAG, "Ad failed to load: " + loadAdError.toString());
           }
        };

        AdRequest request = buildRequest();
        AppOpenAd.load(application, adUnitId, request, loadCallback);
    }

    protected float hoursSinceLastShow() {
        // Defaults to 0 when no show was saved, so the first attempt sees a very large gap and
        // passes. Example: a show 9,000,000 ms ago gives 9,000,000 / 1000 / 3600 = 2.5 hours.
        long lastShow = getPreferences().getLong(KEY_LAST_SHOW, 0);
        return (System.currentTimeMillis() - lastShow) / 1000f / 3600f;
    }

    protected SharedPreferences getPreferences() {
        return application.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(EXPIRATION_HOURS);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCondition(AdCondition condition) {
        this.condition = condition;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		// Runs when the process moves to the foreground, and passes no callback.
		if(isEnabled()) {
			showAd(null);
		}
	}

    protected void saveLastShowTime() {
        getPreferences().edit().putLong(KEY_LAST_SHOW, System.currentTimeMillis()).apply();
    }

    protected boolean showLoadedAd(final FullScreenContentCallback callback) {
        FullScreenContentCallback fullScreenContentCallback =
            new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown ad is single-use, so it is dropped and a replacement load starts
                    // at once.
                    appOpenAd = null;
                    isShowing = false;
                    loadAd();

                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                    
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(adError);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowing = true;
                    // Recorded when the ad actually appears; hoursSinceLastShow measures from this
                    // time.
                    saveLastShowTime();
                    if (callback != null) {
                        callback.onAdShowedFullScreenContent();
                    }
                }
            };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Needs appOpenAd to be non-null; tryShowAd reaches here only after isAdAvailable has
        // passed.
        appOpenAd.show(currentActivity);

        return true;
    }

    public boolean showAd(FullScreenContentCallback callback) {
        return tryShowAd(callback, MIN_HOURS_BEFORE_SHOW);
    }

    public boolean tryShowAd(FullScreenContentCallback callback, float hours) {
        float hoursPassed = hoursSinceLastShow();
        // Checks run in order: time since the last show, then the optional condition, then
        // availability. The first two return false without starting a load.
        if (hoursPassed < hours) {
            return false;
        }
        
        if (condition != null && !condition.isAllowed()) {
            return false;
        }

        if (!isShowing && isAdAvailable()) {
            return showLoadedAd(callback);
        } else {
            // Reached both when an ad is already showing and when none is available; loadAd
            // returns early if a fresh ad is held.
            loadAd();
            return false;
        }
    }

	/**
	 * Lets the app block a show that has already passed the time check.
	 */
	public static interface AdCondition {

        boolean isAllowed();
    }
}
