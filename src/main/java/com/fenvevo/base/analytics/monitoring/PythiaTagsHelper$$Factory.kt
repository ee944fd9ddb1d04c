/*
 * Lets Toothpick create PythiaTagsHelper through its no-argument constructor, with no scope
 * restrictions.
 */
package com.fenvevo.base.analytics.monitoring

import toothpick.Factory
import toothpick.Scope

class `PythiaTagsHelper$$Factory` : Factory<PythiaTagsHelper> {
    override fun createInstance(scope: Scope): PythiaTagsHelper = PythiaTagsHelper()

    /**
     * Reports no scope annotation, so instances live in whatever scope requests them, and
     * getTargetScope returns that scope unchanged.
     */
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope
}
