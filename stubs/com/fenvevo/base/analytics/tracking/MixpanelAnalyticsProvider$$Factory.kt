// Toothpick factory of the Mixpanel client holder stand-in.
package com.fenvevo.base.analytics.tracking

import toothpick.Factory
import toothpick.Scope

class `MixpanelAnalyticsProvider$$Factory` : Factory<MixpanelAnalyticsProvider> {
    override fun createInstance(scope: Scope): MixpanelAnalyticsProvider = MixpanelAnalyticsProvider()
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
