// Stand-in for Firebase Remote Config (FirebaseRemoteConfiguration): no remote values are fetched, so every
// flag reads as its default, off.
package com.fenvevo.base.analytics.remoteconfig

import analytics.RemoteConfiguration
import com.fenvevo.analyticskit.GreenRobotNotifier

class FirebaseRemoteConfiguration(
    private val isInternalBuild: Boolean,
    private val notifier: GreenRobotNotifier,
) : RemoteConfiguration {

    override fun boolForIdentifier(identifier: String): Boolean = false
}
