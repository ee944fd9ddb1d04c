/*
 * Implements MonitoringHelper with empty bodies, so every reported login, discovery-config and
 * token-refresh outcome is dropped without effect.
 */
package com.fenvevo.identity.stub

import com.fenvevo.identity.helper.MonitoringHelper
import javax.inject.Inject

@Suppress("EmptyFunctionBlock")
class StubMonitoringHelper @Inject constructor() : MonitoringHelper {

    override fun logFailedAuth(errorDomain: Throwable?) {
    }

    override fun logFailedGetDiscoveryConfig(errorDomain: Throwable?) {
    }

    override fun logTokenRefreshResult(isSuccess: Boolean, errorDomain: Throwable?) {
    }
}
