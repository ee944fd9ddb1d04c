/*
 * Static helper that reports a location-services malfunction as the location_services_malfunction
 * event, with a single reason property.
 */
package com.fenvevo.merchant.reader.tracking;

import analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public final class AppMonitoringTracking {

    private AppMonitoringTracking() {
    }

    /**
     * The tracker is passed in, so with the stub tracker this sends nothing.
     */
    public static void trackLocationServicesMalfunction(AnalyticsTracker tracker, String reason) {
        Map<String, String> properties = new HashMap<>();
        properties.put("reason", reason);
        tracker.trackEvent("location_services_malfunction", properties);
    }
}
