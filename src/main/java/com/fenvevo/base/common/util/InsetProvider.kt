package com.fenvevo.base.common.util

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

/**
 * Fragments implementing this interface are able to provide an [NavigationInsets]
 */
interface InsetProvider {
    /**
     * Get the [NavigationInsets] that should be used by a [Fragment] screen
     */
    fun getNavigationInsets(): Flow<NavigationInsets>
}

/**
 * Returns an [InsetProvider] implemented by the hosting [Activity] or [Fragment] or null. Respects multiple nested fragments.
 * The calling [Fragment] should be attached, as well as the host [Activity].
 */
fun Fragment.findInsetProvider(): InsetProvider? {
    // requireActivity throws if this fragment is detached, so the lookup fails loudly instead of
    // returning null.
    val activity = requireActivity()
    return when {
        // The activity is checked first, so it wins over this fragment and any parent fragment
        // that also implements the interface.
        activity is InsetProvider -> activity
        this is InsetProvider -> this
        else -> parentFragment?.findInsetProvider()
    }
}
