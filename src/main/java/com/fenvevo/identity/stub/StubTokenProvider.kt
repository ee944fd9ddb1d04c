/*
 * Implements TokenProvider with a getToken that returns at once and never invokes the callback.
 */
package com.fenvevo.identity.stub

import com.fenvevo.identity.token.TokenProvider
import javax.inject.Inject

@Suppress("EmptyFunctionBlock")
class StubTokenProvider @Inject constructor() : TokenProvider {

    override fun getToken(callback: TokenProvider.TokenCallback) {
    }
}
