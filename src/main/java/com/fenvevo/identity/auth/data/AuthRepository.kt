package com.fenvevo.identity.auth.data

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * Keeps the AppAuth state and fetches the authorization service configuration.
 *
 */
public interface AuthRepository {
    /**
     * Clears the persisted [net.openid.appauth.AuthState]
     */
    public fun clearAuthState()

    /**
     * Fetches the [AuthorizationServiceConfiguration] via ConfigurationClient
     */
    public suspend fun fetchConfiguration(authServiceUrl: String): AuthorizationServiceConfiguration

    /**
     * Retrieves the latest [AuthState] stored by the [IdentityStorage]
     */
    public fun getLatestAuthState(): AuthState

    /**
     * Persists the [authState] in the storage
     */
    public fun persistAuthState(authState: AuthState)
}
