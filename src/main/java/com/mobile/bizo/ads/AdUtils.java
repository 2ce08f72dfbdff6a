package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Misc methods for working with ads
 */
public class AdUtils {
    /**
     * Returns the first loaded ad in argument order. Null entries are skipped, and a null array
     * gives null.
     */
    public static Ad2 findLoadedAd(Ad2... ads) {
        if (ads != null) {
            for (Ad2 ad : ads) {
                if (ad != null && ad.isLoaded()) {
                    return ad;
                }
            }
        }

        return null;
    }

    /**
     * Try to show given ads one by one. It returns true if at least one of given ads is shown successfully.
     */
    public static boolean showAnyAd(AdListenerAdapter listener, Ad2... ads) {
        // Stops at the first ad whose show2 returns true; later ads are not tried.
        if (ads != null) {
            for (Ad2 ad : ads) {
                boolean result = ad != null ? ad.show2(listener) : false;
                if (result) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Try to show given ads one by one. It returns true if at least one of given ads is shown successfully.
     */
    public static boolean showAnyAdWithoutListener(Ad2... ads) {
        if (ads != null) {
            for (Ad2 ad : ads) {
                boolean result = ad != null ? ad.showWithoutCallback() : false;
                if (result) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void waitForAdThenNotify(final Context context, final AdListenerAdapter listener,
                                           long timeout, final Ad2... ads) {
        // Uses the main looper, so show attempts run on the UI thread whichever thread calls this.
        final Handler handler = new Handler(context.getMainLooper());
        // The extra 100 ms pays for the immediate first attempt. With timeout 1000 the start is
        // 1100, so there are 11 attempts 100 ms apart before onAdTimeout(null).
        final AtomicLong timeLeft = new AtomicLong(timeout + 100);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Ad2 ad = findLoadedAd(ads);
                boolean success = ad != null ? ad.show2(listener) : false;
                // A loaded ad whose show2 returns false also counts as a miss and is retried.
                if (!success) {
                    timeLeft.addAndGet(-100);
                    if (timeLeft.get() > 0) {
                        handler.postDelayed(this, 100);
                    } else {
                        if (listener != null) {
                            listener.onAdTimeout(null);
                        }
                    }
                }
            }
        });
    }
}
