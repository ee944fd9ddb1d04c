/*
 * Translates AppAuth exceptions into the module's LoginFlowError and TokenError values by equality
 * against the library's predefined error constants.
 */
package com.fenvevo.identity.helper

import com.fenvevo.identity.auth.data.network.model.LoginFlowError
import com.fenvevo.identity.auth.data.network.model.TokenError

import javax.inject.Inject

import net.openid.appauth.AuthorizationException

open class AuthErrorHelper @Inject constructor() {

    open fun getLoginFlowErrorFromException(ex: AuthorizationException?): LoginFlowError {
        // A null or unmatched exception falls through to GenericError.
        return when (ex) {
            AuthorizationException.GeneralErrors.NETWORK_ERROR -> LoginFlowError.NetworkError
            AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR -> LoginFlowError.InvalidToken
            else -> LoginFlowError.GenericError
        }
    }

    fun getTokenErrorFromException(ex: Exception): TokenError {
        // Inputs that are not AuthorizationException never match and give GenericError; client and
        // invalid-request errors are treated as unrecoverable.
        return when (ex) {
            AuthorizationException.GeneralErrors.NETWORK_ERROR -> TokenError.NetworkError
            AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR -> TokenError.UnrecoverableError
            AuthorizationException.TokenRequestErrors.INVALID_REQUEST -> TokenError.UnrecoverableError
            else -> TokenError.GenericError
        }
    }
}
