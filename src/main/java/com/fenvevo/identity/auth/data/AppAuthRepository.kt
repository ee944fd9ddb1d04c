package com.fenvevo.identity.auth.data

import com.fenvevo.identity.auth.data.network.ConfigurationClient
import com.fenvevo.identity.auth.data.storage.IdentityStorage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger.log
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * This class derives from [AuthRepository] and implements AppAuth-specific logic.
 *
 */
class AppAuthRepository @Inject constructor(
    private val configurationClient: ConfigurationClient,
    private val prefManager: IdentityStorage
) : AuthRepository {
    /**
     * Clears the persisted [net.openid.appauth.AuthState]
     */
    override fun clearAuthState() {
        log("clearAuthState() called")
        // Passing null is how the stored state is removed, so a later getLatestAuthState() returns
        // an empty AuthState until a new state is persisted.
        prefManager.setAuthState(null)
    }

    /**
     * Fetches the [AuthorizationServiceConfiguration] via ConfigurationClient
     */
    override suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration {
        log("fetchConfiguration() called with: authServiceUrl = $authServiceUrl")
        // The configuration client does network I/O, so the call is moved off the caller's
        // dispatcher; callers may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            configurationClient.fetchConfiguration(authServiceUrl)
        }
    }

    /**
     * Retrieves the latest [AuthState] stored by the [IdentityStorage]
     */
    override fun getLatestAuthState(): AuthState {
        log("getLatestAuthState() called")
        // Never null: without a stored state an empty AuthState is returned.
        return prefManager.getAuthState() ?: AuthState()
    }

    /**
     * Persists the [authState] in the storage
     */
    override fun persistAuthState(authState: AuthState) {
        // The whole state is interpolated into the log message.
        log("persistAuthState() called with: authState = $authState")
        prefManager.setAuthState(authState)
    }
}
