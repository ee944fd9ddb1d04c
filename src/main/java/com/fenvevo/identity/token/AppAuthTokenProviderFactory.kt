/*
 * Toothpick factory that builds a new AppAuthTokenProvider on every call, resolving its four
 * dependencies from the scope it is given and passing them to the constructor by name.
 */
package com.fenvevo.identity.token

import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import net.openid.appauth.AuthorizationService
import toothpick.Factory
import toothpick.Scope

class `AppAuthTokenProvider$$Factory` :
    Factory<AppAuthTokenProvider> {

    override fun createInstance(scope: Scope): AppAuthTokenProvider {
        // The given scope is returned unchanged, so every dependency is looked up in the scope the
        // factory is called with.
        val targetScope = getTargetScope(scope)
        val authorizationService =
            targetScope.getInstance(AuthorizationService::class.java)
        val repository = targetScope.getInstance(AuthRepository::class.java)
        val monitoringHelper = targetScope.getInstance(MonitoringHelper::class.java)
val authErrorHelper = targetScope.getInstance(AuthErrorHelper::class.java)
        return AppAuthTokenProvider(
            authorizationService = authorizationService,
            repository = repository,
            monitoringHelper = monitoringHelper,
            authErrorHelper = authErrorHelper,
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both false, so this factory asks Toothpick for no caching and whether one instance is reused
     * depends on how the binding is declared.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
