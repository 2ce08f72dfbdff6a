package com.mobile.bizo.ads;

/**
 * All callbacks are no-ops, so subclasses override only what they need. The ad argument may be
 * null: AdUtils.waitForAdThenNotify reports its timeout with null.
 */
public abstract class AdListenerAdapter {
    /**
     * Called when an ad is clicked.
     */
    public void onAdClicked2(Ad2 ad2Adapter) {
    }

    /**
     * Called when an ad is dismissed or failed to show.
     */
    public void onAdDismissed(Ad2 ad2Adapter) {
    }

    /**
     * Called when an ad was requested but is not loaded.
     */
    public void onAdNotReady(Ad2 ad2Adapter) {
    }

    /**
     * Called when an ad has been shown.
     */
    public void onAdShown(Ad2 ad2Adapter) {
    }

    /**
     * Called when an ad cannot be shown at all.
     */
    public void onAdUnavailable(Ad2 ad2Adapter) {
    }

    public void onAdRequested(Ad2 ad2Adapter) {
    }

    /**
     * Called when waiting for an ad to load timed out.
     */
    public void onAdTimeout(Ad2 adBase) {
    }

}
