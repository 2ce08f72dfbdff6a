/*
 * Base for ads that remember when they were last shown. isIntervalElapsed compares now() with
 * lastShownTime against getIntervalMillis, and reloadIfExpired calls loadAd once that interval has
 * passed. lastShownTime starts at 0, so the interval counts as elapsed until recordShowTime is
 * first called.
 */
package com.mobile.bizo.ads;

public abstract class TimedAdBase implements Ad2 {
    protected long lastShownTime;

    protected long now() {
        return System.currentTimeMillis();
    }

    public String getName() {
        return "unknown";
    }

    protected long getIntervalMillis() {
        return 3000000L;
    } // Default Is 50 mins

    protected boolean isIntervalElapsed() {
        // Strictly greater: with the 3000000 ms default, exactly 50 minutes after recordShowTime
        // still counts as not elapsed.
        return (now() - lastShownTime) > getIntervalMillis();
    }

    public void onDetach() {

    }

    public void onAttach() {

    }

    protected boolean isReady() {
        return true;
    }

    protected void recordShowTime() {
        lastShownTime = now();
    }

    public void reloadIfExpired() {
        if (isIntervalElapsed()) {
            loadAd();
        }
    }
}
