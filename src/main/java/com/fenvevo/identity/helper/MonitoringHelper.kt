package com.fenvevo.identity.helper

/**
 * Reports login and token-refresh outcomes to monitoring.
 */
interface MonitoringHelper {

    fun logFailedAuth(errorDomain: Throwable? = null)

    fun logFailedGetDiscoveryConfig(errorDomain: Throwable? = null)

    fun logTokenRefreshResult(isSuccess: Boolean, errorDomain: Throwable? = null)
}
