/*
 * Hands out the shared AnalyticsTracker singleton returned by AnalyticsInstance.getInstance.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import analytics.AnalyticsTracker;
import analyticsimpl.AnalyticsInstance;

public class AdsServiceProvider {
    public static AnalyticsTracker getTracker()
    {
        return AnalyticsInstance.getInstance();
    }
}
