/*
 * Singleton token-request failures, chosen from exceptions by
 * AuthErrorHelper.getTokenErrorFromException.
 */
package com.fenvevo.identity.auth.data.network.model

sealed class TokenError : AuthError() {
    object GenericError : TokenError()
    object NetworkError : TokenError()
    object UnrecoverableError : TokenError()
}
