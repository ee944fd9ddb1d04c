/*
 * Runs an OpenID Connect authorization-code login with the AppAuth library and keeps the resulting
 * AuthState in AuthRepository. showAuthorization fetches the server configuration, stores a new
 * state and launches the login screen with request code RC_AUTH. finalizeAuthorization then takes
 * the result Intent, records the response and exchanges the code for tokens, reporting through
 * AuthorizationCallback. Every read and update goes through repository.getLatestAuthState, so the
 * state stored by showAuthorization is the one that later steps extend.
 */
package com.fenvevo.identity.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper

import logging.Logger

import javax.inject.Inject

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse

class AppAuthManager @Inject constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val monitoringHelper: MonitoringHelper,
    private val authErrorHelper: AuthErrorHelper
) : AuthManager {

    /**
     * Fixed client values that getAuthorizationRequest puts into every authorization request.
     */
    companion object {
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
        private const val REDIRECT_URI = "exampleapp://oauth2redirect"
    }

    /**
     * Requested scopes, set on every authorization request.
     */
    private val scopes = listOf("openid", "offline", "classic")

    override fun finalizeAuthorization(data: Intent, authorizationCallback: AuthManager.AuthorizationCallback) {
        Logger.trace("handleAuthorizationResult() called with: data = [$data]")

        // Either value may be null. Both are read before branching so that updateAuthState can
        // record whichever is present, failures included.
        val response = AuthorizationResponse.fromIntent(data)
        val exception = AuthorizationException.fromIntent(data)

        Logger.debug("Authorization response=$response" + "exception=$exception")
        updateAuthState(response, exception)

        // The exception is checked first, so it wins even when a response is also present. If both
        // are null, the error helper gets null and the failure is logged without an exception.
        when {
            exception != null -> {
                Logger.error("Authentication failed, ex=$exception")
                authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(exception))
                monitoringHelper.logFailedAuth(exception)
            }

            // This branch only means a code came back; the callback fires later, once the
            // asynchronous token exchange completes.
            response != null -> exchangeToken(authorizationService, response, authorizationCallback)

            else -> {
                Logger.error("Authentication response is null")
                authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(null))
                monitoringHelper.logFailedAuth()
            }
        }
    }

    private fun exchangeToken(
        authorizationService: AuthorizationService,
        authorizationResponse: AuthorizationResponse,
        authorizationCallback: AuthManager.AuthorizationCallback
    ) {
        Logger.trace("exchangeToken() called with: authorizationService = $authorizationService, authorizationResponse = $authorizationResponse, authorizationCallback = $authorizationCallback")
        // Builds the code-for-token request from the authorization response, which carries the
        // original request's configuration and redirect URI.
        val tokenExchangeRequest = authorizationResponse.createTokenExchangeRequest()
        authorizationService.performTokenRequest(
            tokenExchangeRequest,
            object : AuthorizationService.TokenResponseCallback {
                override fun onTokenRequestCompleted(
                    tokenResponse: TokenResponse?, tokenException: AuthorizationException?
                ) {
                    // The token response is merged into the stored state before onSuccess, so
                    // getCachedToken already returns the new token when the callback runs. The
                    // access token passed on can still be null.
                    if (tokenResponse != null) {
                        Logger.debug("Authorization token exchange succeeded")
                        updateAuthState(tokenResponse, tokenException)
                        authorizationCallback.onSuccess(tokenResponse.accessToken)
                    } else {
                        Logger.error("Authorization token exchange failed, ex=$tokenException")
                        authorizationCallback.onError(authErrorHelper.getLoginFlowErrorFromException(tokenException))
                        monitoringHelper.logFailedAuth(tokenException)
                    }
                }
            })
    }

    /**
     * Builds a code-flow request. prompt=login asks the server to show its login even when a
     * session exists, and in_app is sent as an extra parameter.
     */
    private fun getAuthorizationRequest(authConfiguration: AuthorizationServiceConfiguration): AuthorizationRequest {
        return AuthorizationRequest.Builder(
            authConfiguration,
            CLIENT_ID,
            ResponseTypeValues.CODE,
            Uri.parse(REDIRECT_URI)
        )
            .setScopes(scopes)
            .setPrompt("login")
            .setAdditionalParameters(mapOf("in_app" to "true"))
            .build()
    }

    /**
     * The method does not wait for a result; it comes back to the activity's onActivityResult
     * under AuthManager.RC_AUTH.
     */
    private fun startAuthorization(activity: Activity, authorizationRequest: AuthorizationRequest) {
        Logger.trace("startAuthorization() called with: activity = $activity, authorizationRequest = $authorizationRequest")
        val authRequestIntent = authorizationService.getAuthorizationRequestIntent(authorizationRequest)
        activity.startActivityForResult(authRequestIntent, AuthManager.RC_AUTH)
    }

    /**
     * Each of these getters reads the latest persisted state on every call and never triggers a
     * refresh.
     */
    override fun getCachedToken(): String? {
        Logger.trace("getCachedToken() called")
        return repository.getLatestAuthState().accessToken
    }

    override fun isAuthenticated(): Boolean {
        Logger.trace("isAuthenticated() called")
        return repository.getLatestAuthState().isAuthorized
    }

    /**
     * AppAuth reports true when no access token is held or when it is expired or close to expiry.
     */
    override fun needsTokenRefresh(): Boolean {
        Logger.trace("needsTokenRefresh() called")
        return repository.getLatestAuthState().needsTokenRefresh
    }

    override suspend fun showAuthorization(activity: Activity, authServiceUrl: String) {
        Logger.trace("showAuthorization() called with: activity = $activity, authServiceUrl = $authServiceUrl")
        // Suspends while the configuration is fetched. A new AuthState built only from this
        // configuration is stored before launching, so finalizeAuthorization's updates start from
        // it rather than from an earlier login's tokens.
        val authorizationServiceConfig = repository.fetchConfiguration(authServiceUrl)
        repository.persistAuthState(AuthState(authorizationServiceConfig))
        startAuthorization(activity, getAuthorizationRequest(authorizationServiceConfig))
    }

    /**
     * Read, update and write of the stored state: AppAuth's update merges the token response or
     * records the exception, and the changed object is persisted again.
     */
    private fun updateAuthState(resp: TokenResponse?, ex: AuthorizationException?) {
        Logger.trace("updateAuthState() called with: tokenResp = $resp, ex = $ex")
        val keepState = repository.getLatestAuthState()
        keepState.update(resp, ex)
        repository.persistAuthState(keepState)
    }

    /**
     * Overload for the authorization response, with the same read, update and persist steps.
     */
    private fun updateAuthState(resp: AuthorizationResponse?, ex: AuthorizationException?) {
        Logger.trace("updateAuthState() called with: authResp = $resp, ex = $ex")
        val keepState = repository.getLatestAuthState()
        keepState.update(resp, ex)
        repository.persistAuthState(keepState)
    }

    /**
     * Delegates entirely to the repository; no request is made to the server here.
     */
    override fun clear() {
        Logger.trace("clear() called")
        repository.clearAuthState()
    }
}
