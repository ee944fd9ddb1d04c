/*
 * Builds IdentityPrefManager for the dependency injector by fetching a Context from the given
 * scope. No scope or singleton annotation is declared, so each call creates a new instance in the
 * scope that was passed in.
 */
package com.fenvevo.identity.auth.data.storage

import android.content.Context

import toothpick.Factory
import toothpick.Scope

class `IdentityPrefManager$$Factory` : Factory<IdentityPrefManager> {
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun createInstance(scope: Scope): IdentityPrefManager {
        val context = getTargetScope(scope).getInstance(Context::class.java)
        return IdentityPrefManager(context)
    }
}
