package com.fenvevo.base.analytics.di

import analytics.SaleTotals
import com.fenvevo.analyticskit.GreenRobotNotifier
import com.fenvevo.base.analytics.remoteconfig.FirebaseRemoteConfiguration
import events.EventBusSource
import i8.a_2
import org.greenrobot.eventbus.EventBus

/**
 * Supplies the SaleTotals binding with a remote configuration instance.
 */
class RemoteConfigurationProvider(
    private val isInternalBuild: Boolean,
    private val eventBus: EventBusSource,
) : a_2<SaleTotals> {

    /**
     * The cast to EventBus throws ClassCastException if the injected EventBusSource is another
     * implementation.
     */
    override fun get() =
        FirebaseRemoteConfiguration(
            isInternalBuild,
            GreenRobotNotifier(eventBus as EventBus),
        )
}
