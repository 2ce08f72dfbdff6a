/*
 * Presents the rating dialog as a local ad that the LocalAd logic can show. It is ready only while
 * an activity exists and rating is not hidden. Elapsed time comes from the rating screen's own
 * last-shown record, and dismissal of the dialog is reported back to the ad listener.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.LocalAd;
import com.mobile.bizo.rating.RatingActivity;
import com.mobile.bizo.rating.RatingListener;

public class RateAd extends LocalAd<MainActivity> {
    public RateAd(MainActivity activity, String whereName, int maxShowingsPerRun, long minimumLengthBetweenShowsInForegroundMillis) {
        super(activity, whereName, maxShowingsPerRun, minimumLengthBetweenShowsInForegroundMillis);
    }

    @Override
    public String getName() {
        return "rate";
    }

    @Override
    protected boolean isReady() {
        // The activity is checked first because isRatingHidden needs it.
        return activity != null && !RatingActivity.isRatingHidden(activity) && super.isReady();
    }

    @Override
    public long getElapsedMillis() {
        // Seconds are converted to milliseconds, e.g. 90 s gives 90000.
        return RatingActivity.getSecondsSinceLastShown(activity) * 1000;
    }

    @Override
    public boolean doShow(final AdListenerAdapter adListenerAdapter) {
        activity.showRateDialog(true, false, new RatingListener() {
            @Override
            public void onDismissed() {
                if(adListenerAdapter != null) {
                    adListenerAdapter.onAdDismissed(RateAd.this);
                }
            }
        });
        // Reports success as soon as the dialog is requested; dismissal is signalled later through
        // the listener.
        return true;
    }
}
