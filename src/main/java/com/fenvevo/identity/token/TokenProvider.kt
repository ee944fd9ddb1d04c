package com.fenvevo.identity.token

import com.fenvevo.identity.auth.data.network.model.TokenError

/**
 * Hands out a fresh access token, refreshing it first when it has expired.
 */
interface TokenProvider {

    fun getToken(callback: TokenCallback)

    interface TokenCallback {
        fun onSuccess(accessToken: String?)

        fun onError(error: TokenError)
    }
}
