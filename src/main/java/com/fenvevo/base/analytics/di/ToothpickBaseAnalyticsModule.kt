/*
 * Wires the production analytics types into a Toothpick scope. Remote configuration and the
 * analytics tracker come from provider instances built from the constructor arguments. The
 * container creates the Mixpanel types and the crash tracker from their classes, and every binding
 * yields one instance per scope.
 */
package com.fenvevo.base.analytics.di

import analytics.AnalyticsTracker
import analytics.RemoteConfiguration
import android.content.Context
import com.fenvevo.base.analytics.reporting.CrashTracker
import com.fenvevo.base.analytics.reporting.CrashlyticsHelper
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsFlag
import com.fenvevo.base.analytics.tracking.MixpanelAnalyticsProvider
import events.EventBusSource
import toothpick.config.Module

/**
 * Production counterpart of the stub module: binds the same RemoteConfiguration, AnalyticsTracker and CrashTracker
 * types to real implementations.
 */
class ToothpickBaseAnalyticsModule(
    context: Context,
    eventBus: EventBusSource,
    isInternalBuild: Boolean,
) : Module() {

    init {
        // With providesSingletonInScope the provider runs at most once per scope; the flag and
        // event bus are captured when the module is constructed.
        bind(RemoteConfiguration::class.java)
            .toProviderInstance(
                RemoteConfigurationProvider(
                    isInternalBuild,
                    eventBus,
                )
            )
            .providesSingletonInScope()
        // Bound to itself, so Toothpick must be able to construct this class by injection, and one
        // instance is shared per scope.
        bind(MixpanelAnalyticsFlag::class.java)
            .singletonInScope()
        bind(AnalyticsTracker::class.java)
            .toProviderInstance(TrackerProvider(context))
            .providesSingletonInScope()
        bind(MixpanelAnalyticsProvider::class.java)
            .singletonInScope()
        // Crash reporting uses a plain class binding, unlike the provider-backed remote
        // configuration and tracker bindings above.
        bind(CrashTracker::class.java)
            .to(CrashlyticsHelper::class.java)
            .singletonInScope()
    }
}
