/*
 * Contract for reading and replacing the stored AppAuth state; both the getter and the setter
 * allow null.
 */
package com.fenvevo.identity.auth.data.storage

import net.openid.appauth.AuthState

/**
 * Keeps the AppAuth state between app runs.
 */
interface IdentityStorage {

    fun getAuthState(): AuthState?

    fun setAuthState(state: AuthState?)
}
