/*
 * Shows the BaseActivity's ad window as a LocalAd under its own frequency limit. isLoaded and
 * doShow each swap windowSize into the activity, ask the activity, and then put the previous limit
 * back, so the activity's own limit is unchanged afterwards.
 */
package com.mobile.bizo.ads;

import com.mobile.bizo.common.BaseActivity;

/**
 * Special ad type that calls AdWindow but checks its own frequency limit.
 */
public class AdWindowAd extends LocalAd<BaseActivity> {
    protected AdsWindowActivity.FrequencyLimit windowSize;

    public AdWindowAd(BaseActivity activity, String displayablePlacement, int displayFrequencyPerSession, long sessionLengthInMilliseconds) {
        // The session length is cast to int, so lengths beyond Integer.MAX_VALUE ms (about 24.8
        // days) are truncated.
        this(activity, displayablePlacement, displayFrequencyPerSession,
                new AdsWindowActivity.FrequencyLimit(1, 14, (int) sessionLengthInMilliseconds));
    }

    public AdWindowAd(BaseActivity activity, String displayablePlacement, int displayFrequencyPerSession, AdsWindowActivity.FrequencyLimit windowSize) {
        super(activity, displayablePlacement, displayFrequencyPerSession, 0);

        this.windowSize = windowSize;
    }

    @Override
    public boolean isLoaded() {
        // With no activity there is no window to ask, so the ad counts as not loaded.
        if (activity == null) {
            return false;
        }

        AdsWindowActivity.FrequencyLimit oldFrequency = activity.getFrequencyLimit();
        activity.setFrequencyLimit(windowSize);

        // Availability is judged under windowSize rather than the activity's own limit.
        boolean loaded = activity.isLoaded();
        activity.setFrequencyLimit(oldFrequency);

        return loaded;
    }

    @Override
    public String getName() {
        return "adwindow";
    }

    @Override
    public long getElapsedMillis() {
        return 0;
    }

    @Override
    public boolean doShow(final AdListenerAdapter listener) {
        AdsWindowActivity.FrequencyLimit oldFrequency = activity.getFrequencyLimit();
        activity.setFrequencyLimit(windowSize);

        // The window is shown under windowSize; the previous limit is put back right after show2
        // returns.
        boolean result = activity.show2(listener);

        activity.setFrequencyLimit(oldFrequency);

        return result;
    }


}
