/*
 * Accepts every event and drops it, so tracking calls send nothing.
 */
package com.fenvevo.base.analytics.tracking

import analytics.AnalyticsTracker
import javax.inject.Inject

/**
 * No-op tracker for builds without analytics.
 */
class AnalyticsTrackerStub @Inject constructor() : AnalyticsTracker {

    override fun trackEvent(eventName: String, properties: Map<String, String>) {
        // NON IMPL
    }
}
