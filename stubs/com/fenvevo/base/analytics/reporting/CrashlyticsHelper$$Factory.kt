// Toothpick factory of the Crashlytics stand-in.
package com.fenvevo.base.analytics.reporting

import toothpick.Factory
import toothpick.Scope

class `CrashlyticsHelper$$Factory` : Factory<CrashlyticsHelper> {
    override fun createInstance(scope: Scope): CrashlyticsHelper = CrashlyticsHelper()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
