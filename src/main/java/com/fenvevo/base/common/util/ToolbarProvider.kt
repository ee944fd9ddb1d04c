package com.fenvevo.base.common.util

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

/**
 * Fragments implementing this interface are able to provide a toolbar, flagged as additional information can come from itself.
 */
interface ToolbarProvider {
    /**
     * Get the [Toolbar] and information that should be used by a [Fragment] screen
     */
    fun getToolbarConfiguration(): Flow<ToolbarConfiguration?>?
}

/**
 * Returns a [ToolbarProvider] implemented by the hosting [Activity] or [Fragment] or null. Respects multiple nested fragments.
 * The calling [Fragment] should be attached, as well as the host [Activity].
 */
fun Fragment.findToolbarProvider(): ToolbarProvider? {
    // requireActivity throws if this fragment is detached, so the lookup fails loudly instead of
    // returning null.
    val activity = requireActivity()
    return when {
        // The activity takes precedence over this fragment and its parents; parents are only
        // searched when neither implements the interface.
        activity is ToolbarProvider -> activity
        this is ToolbarProvider -> this
        else -> parentFragment?.findToolbarProvider()
    }
}
