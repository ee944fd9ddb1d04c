/*
 * Declares the identity module's dependency bindings, pairing each interface with its AppAuth or
 * Pythia implementation. Bindings made with toProviderInstance build the object in a lambda that
 * captures the constructor's Context, while the others let the injector construct the target
 * class. Every binding is a singleton within the scope the module is installed in.
 */
package com.fenvevo.identity.di

import android.content.Context

import com.fenvevo.base.analytics.di.MonitoringInjectionManager
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.identity.auth.AppAuthManager
import com.fenvevo.identity.auth.AuthManager
import com.fenvevo.identity.auth.data.AppAuthRepository
import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.auth.data.network.ConfigurationClient
import com.fenvevo.identity.auth.data.storage.IdentityPrefManager
import com.fenvevo.identity.auth.data.storage.IdentityStorage
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import com.fenvevo.identity.helper.PythiaMonitoringHelper
import com.fenvevo.identity.token.AppAuthTokenProvider
import com.fenvevo.identity.token.TokenProvider

import net.openid.appauth.AuthorizationService

import toothpick.config.Module

class ToothpickIdentityModule(context: Context) : Module() {

    init {
        // providesSingletonInScope caches the lambda's result, so one AuthorizationService is
        // shared per scope.
        bind(AuthorizationService::class.java).toProviderInstance { AuthorizationService(context) }
            .providesSingletonInScope()
        bind(AuthRepository::class.java).to(AppAuthRepository::class.java)
            .singletonInScope()
        bind(AuthManager::class.java).to(AppAuthManager::class.java)
            .singletonInScope()
        bind(IdentityStorage::class.java).toProviderInstance { IdentityPrefManager(context) }
            .providesSingletonInScope()
        // Bound to itself, so the injector builds the concrete class once per scope.
        bind(ConfigurationClient::class.java).singletonInScope()
        bind(TokenProvider::class.java).to(AppAuthTokenProvider::class.java)
            .singletonInScope()
        // The logger is taken from MonitoringInjectionManager rather than built from this module's
        // scope.
        bind(PythiaMonitoringLogger::class.java).toProviderInstance {
            MonitoringInjectionManager.getInstance()
                .get(PythiaMonitoringLogger::class.java)
        }.providesSingletonInScope()
        bind(MonitoringHelper::class.java).to(PythiaMonitoringHelper::class.java)
            .singletonInScope()
        bind(AuthErrorHelper::class.java).singletonInScope()
    }
}
