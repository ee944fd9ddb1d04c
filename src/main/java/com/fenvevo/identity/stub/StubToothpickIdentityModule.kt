/*
 * Toothpick module that binds AuthManager, TokenProvider and MonitoringHelper to stub classes,
 * each as a singleton in the scope that installs the module.
 */
package com.fenvevo.identity.stub

import com.fenvevo.identity.auth.AuthManager
import com.fenvevo.identity.helper.MonitoringHelper
import com.fenvevo.identity.token.TokenProvider
import toothpick.config.Module

class StubToothpickIdentityModule : Module() {

    /**
     * Bindings are registered as the module is constructed, so installing an instance is enough.
     */
    init {
        with(this) {
            bind(AuthManager::class.java)
                .to(StubAuthManager::class.java)
                .singletonInScope()

            bind(TokenProvider::class.java)
                .to(StubTokenProvider::class.java)
                .singletonInScope()

            // Monitoring Helper
            bind(MonitoringHelper::class.java)
                .to(StubMonitoringHelper::class.java)
                .singletonInScope()
        }
    }
}
