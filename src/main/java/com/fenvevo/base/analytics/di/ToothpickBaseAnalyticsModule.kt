package com.fenvevo.base.analytics.di

import analytics.AppState
import analytics.SaleTotals
import android.content.Context
import bh.b_2
import com.fenvevo.base.analytics.reporting.CrashTracker
import com.fenvevo.base.analytics.reporting.CrashlyticsHelper
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsFlag
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsProvider
import events.EventBusSource

/**
 * Production counterpart of the stub module: binds the same SaleTotals, AppState and CrashTracker
 * types to real implementations.
 */
class ToothpickBaseAnalyticsModule(
    context: Context,
    eventBus: EventBusSource,
    isInternalBuild: Boolean,
) : b_2() {

    init {
        // Built through a provider because the remote configuration needs constructor values
        // (build flag, event bus) that class binding cannot supply.
        bind(SaleTotals::class.java)
            .o(
                RemoteConfigurationProvider(
                    isInternalBuild,
                    eventBus,
                )
            )
            .a()
        // Bound to itself so the flag can be injected directly.
        bind(MixpanelAnalyticsFlag::class.java)
            .l()
        // Provider is used because the tracker needs the Context passed into this module.
        bind(AppState::class.java)
            .o(TrackerProvider(context))
            .a()
        bind(MixpanelAnalyticsProvider::class.java)
            .l()
        bind(CrashTracker::class.java)
            .m(CrashlyticsHelper::class.java)
            .a()
    }
}
