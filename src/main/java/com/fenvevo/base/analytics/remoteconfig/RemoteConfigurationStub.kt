/*
 * Answers every remote-flag lookup with false whatever the identifier, so any feature behind a
 * remote flag stays off.
 */
package com.fenvevo.base.analytics.remoteconfig

import analytics.RemoteConfiguration
import javax.inject.Inject

/**
 * Remote configuration for builds without remote config: every flag is off.
 */
class RemoteConfigurationStub @Inject constructor() : RemoteConfiguration {

    override fun boolForIdentifier(identifier: String): Boolean = false
}
