// Toothpick factory of the Mixpanel flag stand-in.
package com.fenvevo.base.analytics.tracking

import toothpick.Factory
import toothpick.Scope

class `MixpanelAnalyticsFlag$$Factory` : Factory<MixpanelAnalyticsFlag> {
    override fun createInstance(scope: Scope): MixpanelAnalyticsFlag = MixpanelAnalyticsFlag()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
