/*
 * Builds the Firebase-backed remote configuration used by the production analytics module,
 * forwarding the internal-build flag and a notifier over the shared event bus.
 */
package com.fenvevo.base.analytics.di

import analytics.RemoteConfiguration
import com.fenvevo.analyticskit.GreenRobotNotifier
import com.fenvevo.base.analytics.remoteconfig.FirebaseRemoteConfiguration
import events.EventBusSource
import javax.inject.Provider
import org.greenrobot.eventbus.EventBus

/**
 * Supplies the RemoteConfiguration binding with a remote configuration instance.
 */
class RemoteConfigurationProvider(
    private val isInternalBuild: Boolean,
    private val eventBus: EventBusSource,
) : Provider<RemoteConfiguration> {

    /**
     * The EventBusSource must actually be a GreenRobot EventBus; any other implementation makes
     * this cast throw ClassCastException.
     */
    override fun get() =
        FirebaseRemoteConfiguration(
            isInternalBuild,
            GreenRobotNotifier(eventBus as EventBus),
        )
}
