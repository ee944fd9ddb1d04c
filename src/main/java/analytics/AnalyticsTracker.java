/*
 * Contract for sending a named event with its string properties to analytics.
 */
package analytics;

import java.util.Map;

/**
 * Sends named analytics events with their properties.
 */
public interface AnalyticsTracker {

    void trackEvent(String eventName, Map<String, String> properties);
}
