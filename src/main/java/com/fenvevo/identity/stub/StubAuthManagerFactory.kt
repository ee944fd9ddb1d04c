/*
 * Toothpick factory that builds a new StubAuthManager with no dependencies, in the scope it is
 * given.
 */
package com.fenvevo.identity.stub

import toothpick.Factory
import toothpick.Scope

@Suppress("UNCHECKED_CAST")
class `StubAuthManager$$Factory` : Factory<StubAuthManager> {

    override fun createInstance(scope: Scope): StubAuthManager {
        return StubAuthManager()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both false, so this factory asks Toothpick for no caching and reuse depends on the binding.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
