package com.fenvevo.base.analytics.di

import analytics.AppState
import analytics.SaleTotals
import bh.b_2
import com.fenvevo.base.analytics.remoteconfig.RemoteConfigurationStub
import com.fenvevo.base.analytics.reporting.CrashTracker
import com.fenvevo.base.analytics.reporting.CrashTrackerStub
import com.fenvevo.base.analytics.tracking.AnalyticsTrackerStub

/**
 * Binds each analytics type to a no-op stub so code needing these types can be built without real
 * tracking or remote config.
 */
class StubToothpickBaseAnalyticsModule : b_2() {
    init {
        bind(SaleTotals::class.java)
            .m(RemoteConfigurationStub::class.java)
            .a()
        bind(AppState::class.java)
            .m(AnalyticsTrackerStub::class.java)
            .a()
        bind(CrashTracker::class.java)
            .m(CrashTrackerStub::class.java)
            .a()
    }
}
