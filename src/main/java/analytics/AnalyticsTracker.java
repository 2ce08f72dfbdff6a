package analytics;

public interface AnalyticsTracker {
}
