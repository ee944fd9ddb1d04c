/*
 * Contract for starting a login, completing it from the result Intent, reading cached token state
 * and clearing it. Completion results arrive through AuthorizationCallback, and RC_AUTH is the
 * request code used to start the login activity.
 */
package com.fenvevo.identity.auth

import android.app.Activity
import android.content.Intent

import com.fenvevo.identity.auth.data.network.model.LoginFlowError

interface AuthManager {

    fun finalizeAuthorization(data: Intent, authorizationCallback: AuthorizationCallback)

    fun getCachedToken(): String?

    fun isAuthenticated(): Boolean

    fun needsTokenRefresh(): Boolean

    suspend fun showAuthorization(activity: Activity, authServiceUrl: String)

    fun clear()

    interface AuthorizationCallback {
        fun onSuccess(accessToken: String?)

        fun onError(error: LoginFlowError?)
    }

    companion object {
        const val RC_AUTH = 34
    }
}
