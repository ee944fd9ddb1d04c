/*
 * Toothpick factory that builds a new AnalyticsTrackerStub for each request, in the requesting
 * scope, never as a singleton.
 */
package com.fenvevo.base.analytics.tracking

import toothpick.Factory
import toothpick.Scope

class `AnalyticsTrackerStub$$Factory` : Factory<AnalyticsTrackerStub> {
    override fun createInstance(scope: Scope): AnalyticsTrackerStub = AnalyticsTrackerStub()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
