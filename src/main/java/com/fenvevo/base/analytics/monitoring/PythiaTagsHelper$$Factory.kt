package com.fenvevo.base.analytics.monitoring

import ah.a_2
import toothpick.Scope

/**
 * Creates PythiaTagsHelper with no dependencies from the scope.
 */
class `PythiaTagsHelper$$Factory` : a_2<PythiaTagsHelper> {
    override fun createInstance(scope: Scope): PythiaTagsHelper = PythiaTagsHelper()

    /**
     * Both false, so the instance is not tied to a scope and is not a singleton.
     */
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope
}
