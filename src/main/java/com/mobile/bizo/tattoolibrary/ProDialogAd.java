/*
 * Presents the in-app pro purchase dialog as a LocalAd that is available only while the user is
 * not pro, and times it from the last showing recorded under the TAG key.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.LocalAd;

public class ProDialogAd extends LocalAd<MainActivity> {
    public static final String TAG = "ProDialog";
    public ProDialogAd(MainActivity activity, String updateUrl, int maxAttempts, long interval) {
        super(activity, updateUrl, maxAttempts, interval);
    }

    @Override
    protected boolean isReady() {
        return activity != null && !AppConstants.isPro(activity) && super.isReady();
    }

    @Override
    public String getName() {
        return "pro";
    }

    @Override
    public boolean doShow(final AdListenerAdapter callback) {
        // Only cancelling the dialog reports a dismissal; buy, restore and manage clicks leave the
        // callback unanswered.
        activity.createProDialog(true).addCallback(new ProDialogFragment.ProDialogListener() {
            @Override
            public void onRestoreClicked(ProDialogFragment dialog) {
                // do nothing
            }

            @Override
            public void onBuyClicked(ProDialogFragment dialog) {
                // do nothing
            }

            @Override
            public void onManageClicked(ProDialogFragment dialog) {
                // do nothing
            }

            @Override
            public void onCancelClicked(ProDialogFragment dialog) {
                if (callback != null) {
                    callback.onAdDismissed(ProDialogAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public long getElapsedMillis() {
        // Converts seconds to milliseconds; for example, 90 seconds since the last showing gives
        // 90,000.
        return PurchasePrefs.getSecondsSinceLastShowed(activity, TAG) * 1000;
    }
}
