/*
 * Creates AuthErrorHelper with its no-argument constructor, ignoring the scope, so every call
 * returns a new instance.
 */
package com.fenvevo.identity.helper

import toothpick.Factory
import toothpick.Scope

class `AuthErrorHelper$$Factory` : Factory<AuthErrorHelper> {
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun createInstance(scope: Scope): AuthErrorHelper {
        return AuthErrorHelper()
    }
}
