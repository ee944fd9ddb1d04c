/*
 * Common throwable base for the login-flow and token error hierarchies.
 */
package com.fenvevo.identity.auth.data.network.model

sealed class AuthError : Throwable()
