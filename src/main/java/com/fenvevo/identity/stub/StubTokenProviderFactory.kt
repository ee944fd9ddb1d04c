/*
 * Toothpick factory that builds a new StubTokenProvider on every call, with nothing to resolve.
 */
package com.fenvevo.identity.stub

import toothpick.Factory
import toothpick.Scope

@Suppress("UNCHECKED_CAST")
class `StubTokenProvider$$Factory` : Factory<StubTokenProvider> {

    override fun createInstance(scope: Scope): StubTokenProvider {
        return StubTokenProvider()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both false, so reuse comes from the module's singletonInScope binding, not from this
     * factory.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
