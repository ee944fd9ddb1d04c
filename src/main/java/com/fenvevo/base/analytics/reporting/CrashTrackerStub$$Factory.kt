/*
 * Toothpick factory that builds a new CrashTrackerStub for each request, bound to the requesting
 * scope and never kept as a singleton.
 */
package com.fenvevo.base.analytics.reporting

import toothpick.Factory
import toothpick.Scope

class `CrashTrackerStub$$Factory` : Factory<CrashTrackerStub> {
    override fun createInstance(scope: Scope): CrashTrackerStub = CrashTrackerStub()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
