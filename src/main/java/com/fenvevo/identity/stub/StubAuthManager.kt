/*
 * Implements AuthManager with no behaviour: it never holds a token, never reports being
 * authenticated or needing a refresh, and its authorization, finalize and clear calls return
 * without using their arguments.
 */
package com.fenvevo.identity.stub

import android.app.Activity
import android.content.Intent
import com.fenvevo.identity.auth.AuthManager
import javax.inject.Inject

@Suppress("EmptyFunctionBlock")
class StubAuthManager @Inject constructor() : AuthManager {

    override fun getCachedToken(): String? = null

    override fun isAuthenticated(): Boolean = false

    override fun needsTokenRefresh(): Boolean = false

    /**
     * Returns at once, so nothing is started and neither the activity nor the URL is used.
     */
    override suspend fun showAuthorization(activity: Activity, authServiceUrl: String) {
    }

    override fun finalizeAuthorization(
        data: Intent,
        authorizationCallback: AuthManager.AuthorizationCallback
    ) {
    }

    override fun clear() {
    }
}
