package com.fenvevo.identity.auth.data.network.config.model

import com.fenvevo.identity.token.TokenProvider

/**
 * Holds the access token, environment URL, merchant code and an optional token provider.
 */
public data class Configuration(
    val accessToken: String,
    val environmentUrl: String,
    val merchantCode: String?,
    val tokenProvider: TokenProvider? = null
)
