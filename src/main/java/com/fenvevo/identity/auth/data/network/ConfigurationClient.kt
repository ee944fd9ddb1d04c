/*
 * Turns AppAuth's callback-based discovery fetch into a suspend call. fetchConfiguration parses
 * the URL, starts fetchFromIssuer and waits for its callback. The callback resumes the coroutine
 * with either the configuration or a login-flow error built by AuthErrorHelper, and reports
 * failures through MonitoringHelper.
 */
package com.fenvevo.identity.auth.data.network

import android.net.Uri
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * Client for fetching AuthorizationServiceConfiguration.
 */
open class ConfigurationClient @Inject constructor(
    private val monitoringHelper: MonitoringHelper,
    private val authErrorHelper: AuthErrorHelper,
) {
    /**
     * Fetches the openid configuration from the url of the network resource.
     */
    internal open suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration {
        // The coroutine stays suspended until the callback resumes the continuation, and each
        // callback path resumes it exactly once.
        return suspendCoroutine { continuation ->
            AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(authServiceUrl),
                object : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
                    override fun onFetchConfigurationCompleted(
                        serviceConfiguration: AuthorizationServiceConfiguration?,
                        ex: AuthorizationException?
                    ) {
                        // A non-null configuration counts as success even if ex is also set; only
                        // a null configuration leads to the mapped error.
                        if (serviceConfiguration != null) {
                            continuation.resume(serviceConfiguration)
                        } else {
                            continuation.resumeWithException(
                                authErrorHelper.getLoginFlowErrorFromException(
                                    ex
                                )
                            )
                            // Reporting runs after the error has been handed to the continuation.
                            monitoringHelper.logFailedGetDiscoveryConfig(ex)
                        }
                    }
                }
            )
        }
    }
}
