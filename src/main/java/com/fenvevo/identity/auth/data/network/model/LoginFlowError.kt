/*
 * Singleton failures of the login flow; AuthErrorHelper maps library exceptions onto three of
 * them.
 */
package com.fenvevo.identity.auth.data.network.model

sealed class LoginFlowError : AuthError() {
    object LocationPermissionDenied : LoginFlowError()
    object GenericError : LoginFlowError()
    object NetworkError : LoginFlowError()
    object InvalidToken : LoginFlowError()
}
