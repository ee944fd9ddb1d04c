/*
 * Reports identity events to the Pythia monitoring logger as tagged metrics. The two failure
 * methods share the "mobile_login_steps" metric and differ only in the step name passed to the
 * tags helper, while token refresh results build their own tag map under a separate metric name.
 * Each call creates the metric and logs it immediately as an INFO event with no extra fields.
 */
package com.fenvevo.identity.helper

import com.fenvevo.base.analytics.monitoring.LogType
import com.fenvevo.base.analytics.monitoring.PythiaLogEvent
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.base.analytics.monitoring.PythiaTagsHelper

import java.util.HashMap

import javax.inject.Inject

open class PythiaMonitoringHelper @Inject constructor(
        private val pythiaLogger: PythiaMonitoringLogger,
        private val pythiaTagsHelper: PythiaTagsHelper
) : MonitoringHelper {

    override fun logFailedAuth(errorDomain: Throwable?) {
        val tags = pythiaTagsHelper.createMobileLoginStepTags(
                false,
                "auth",
                null,
                false,
                true,
                errorDomain
        )
        // Same metric name as logFailedGetDiscoveryConfig, so only the tags built above
        // distinguish the two failures.
        val metric = pythiaLogger.createMetricWithTags("mobile_login_steps", tags)
        pythiaLogger.logEvent(
                PythiaLogEvent(
                        LogType.INFO,
                        "Mobile Login Steps",
                        emptyMap(),
                        metric
                )
        )
    }

    override fun logFailedGetDiscoveryConfig(errorDomain: Throwable?) {
        val tags = pythiaTagsHelper.createMobileLoginStepTags(
                false,
                "getDiscoveryConfig",
                null,
                false,
                true,
                errorDomain
        )
        val metric = pythiaLogger.createMetricWithTags("mobile_login_steps", tags)
        pythiaLogger.logEvent(
                PythiaLogEvent(
                        LogType.INFO,
                        "Mobile Login Steps",
                        emptyMap(),
                        metric
                )
        )
    }

    override fun logTokenRefreshResult(isSuccess: Boolean, errorDomain: Throwable?) {
        val tags = HashMap<String, String>()
        tags["success"] = if (isSuccess) "true" else "false"
        // Any failure is tagged invalid_token, whatever errorDomain holds.
        tags[PYTHIA_LOG_ERROR_TYPE] = if (isSuccess) "n/a" else PYTHIA_LOG_INVALID_TOKEN
        // javaClass.toString() includes a "class " prefix: a failure with TokenError.NetworkError
        // yields "class com.fenvevo.identity.auth.data.network.model.TokenError$NetworkError", and
        // because those objects have no cause, error_reason becomes "n/a".
        tags["error_domain"] = errorDomain?.javaClass?.toString() ?: "n/a"
        tags["error_reason"] = errorDomain?.cause?.toString() ?: "n/a"

        val metric = pythiaLogger.createMetricWithTags(PYTHIA_NAME_MOBILE_IDENTITY_TOKEN_REFRESH, tags)
        pythiaLogger.logEvent(
                PythiaLogEvent(
                        LogType.INFO,
                        PYTHIA_MESSAGE_MOBILE_IDENTITY_TOKEN_REFRESH,
                        emptyMap(),
                        metric
                )
        )
    }

    /**
     * Tag keys and names for the token-refresh metric; the login-step metric uses literal strings
     * instead.
     */
    companion object {
        const val PYTHIA_NAME_MOBILE_IDENTITY_TOKEN_REFRESH = "mobile_identity_token_refresh"

        const val PYTHIA_MESSAGE_MOBILE_IDENTITY_TOKEN_REFRESH = "Mobile Identity Token Refresh"
        const val PYTHIA_LOG_ERROR_TYPE = "error_type"
        const val PYTHIA_LOG_INVALID_TOKEN = "invalid_token"
    }
}
