/*
 * Registers do-nothing implementations for remote configuration, analytics tracking and crash
 * reporting, so a scope that installs this module gets one stub of each.
 */
package com.fenvevo.base.analytics.di

import analytics.AnalyticsTracker
import analytics.RemoteConfiguration
import com.fenvevo.base.analytics.remoteconfig.RemoteConfigurationStub
import com.fenvevo.base.analytics.reporting.CrashTracker
import com.fenvevo.base.analytics.reporting.CrashTrackerStub
import com.fenvevo.base.analytics.tracking.AnalyticsTrackerStub
import toothpick.config.Module

class StubToothpickBaseAnalyticsModule : Module() {
    init {
        // Because these are class bindings, Toothpick builds each stub on first request and then
        // reuses it within the scope.
        bind(RemoteConfiguration::class.java)
            .to(RemoteConfigurationStub::class.java)
            .singletonInScope()
        bind(AnalyticsTracker::class.java)
            .to(AnalyticsTrackerStub::class.java)
            .singletonInScope()
        bind(CrashTracker::class.java)
            .to(CrashTrackerStub::class.java)
            .singletonInScope()
    }
}
