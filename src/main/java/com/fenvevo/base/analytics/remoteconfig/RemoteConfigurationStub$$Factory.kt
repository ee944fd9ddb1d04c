/*
 * Toothpick factory that builds a new RemoteConfigurationStub on every request, in the scope asked
 * for, with no scope or singleton binding.
 */
package com.fenvevo.base.analytics.remoteconfig

import toothpick.Factory
import toothpick.Scope

class `RemoteConfigurationStub$$Factory` : Factory<RemoteConfigurationStub> {
    override fun createInstance(scope: Scope): RemoteConfigurationStub = RemoteConfigurationStub()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
