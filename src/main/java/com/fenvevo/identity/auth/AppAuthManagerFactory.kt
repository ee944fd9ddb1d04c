/*
 * Toothpick factory that builds an AppAuthManager from four dependencies looked up in the given
 * scope. It reports no scope or singleton annotation, and createInstance constructs a new
 * AppAuthManager on every call.
 */
package com.fenvevo.identity.auth

import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper

import net.openid.appauth.AuthorizationService

import toothpick.Factory
import toothpick.Scope

class `AppAuthManager$$Factory` : Factory<AppAuthManager> {
    /**
     * Returns the scope unchanged, so dependencies resolve from whichever scope asks for the
     * instance.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): AppAuthManager {
        val targetScope = getTargetScope(scope)
        return AppAuthManager(
            targetScope.getInstance(AuthorizationService::class.java),
            targetScope.getInstance(AuthRepository::class.java),
            targetScope.getInstance(MonitoringHelper::class.java),
            targetScope.getInstance(AuthErrorHelper::class.java)
        )
    }
}
