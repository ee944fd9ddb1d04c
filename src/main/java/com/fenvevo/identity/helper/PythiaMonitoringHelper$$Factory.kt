/*
 * Builds PythiaMonitoringHelper by resolving its logger and tags helper from the given scope; in
 * the identity module the logger resolves through the provider that reads
 * MonitoringInjectionManager. No scope annotation is declared, so the target scope is the one
 * passed in.
 */
package com.fenvevo.identity.helper

import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.base.analytics.monitoring.PythiaTagsHelper

import toothpick.Factory
import toothpick.Scope

class `PythiaMonitoringHelper$$Factory` : Factory<PythiaMonitoringHelper> {
    override fun hasScopeAnnotation(): Boolean = false
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun createInstance(scope: Scope): PythiaMonitoringHelper {
        val targetScope = getTargetScope(scope)
        return PythiaMonitoringHelper(
                pythiaLogger = targetScope.getInstance(PythiaMonitoringLogger::class.java),
                pythiaTagsHelper = targetScope.getInstance(PythiaTagsHelper::class.java)
        )
    }
}
