/*
 * Toothpick factory that builds StubMonitoringHelper through its no-argument constructor and binds
 * it to whichever scope asks.
 */
package com.fenvevo.identity.stub

import toothpick.Factory
import toothpick.Scope

class `StubMonitoringHelper$$Factory` : Factory<StubMonitoringHelper> {

    override fun createInstance(scope: Scope): StubMonitoringHelper {
        return StubMonitoringHelper()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both false: the binding is unscoped, so no instance is cached.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
