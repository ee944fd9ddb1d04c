package com.fenvevo.identity.stub

import bh.Module
import com.fenvevo.identity.auth.AuthManager
import com.fenvevo.identity.helper.MonitoringHelper
import com.fenvevo.identity.token.TokenProvider

/**
 * Binds AuthManager, TokenProvider and MonitoringHelper to stub implementations, so installing
 * this module replaces real authentication with inert behaviour.
 */
class StubToothpickIdentityModule : Module() {

    init {
        with(this) {
            bind(AuthManager::class.java)
                .to(StubAuthManager::class.java)
                .a()

            bind(TokenProvider::class.java)
                .to(StubTokenProvider::class.java)
                .a()

            // Monitoring Helper
            bind(MonitoringHelper::class.java)
                .to(StubMonitoringHelper::class.java)
                .a()
        }
    }
}
