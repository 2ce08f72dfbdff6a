package analyticsimpl;

import analytics.AnalyticsTracker;

public class AnalyticsInstance implements AnalyticsTracker {
    private static final AnalyticsInstance INSTANCE = new AnalyticsInstance();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }
}
