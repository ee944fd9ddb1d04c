package com.fenvevo.base.analytics.di

import analytics.AppState
import android.content.Context
import com.fenvevo.base.analytics.tracking.FirebaseTracker
import i8.a_2

/**
 * Supplies the AppState binding with a tracker built from the module's Context.
 */
class TrackerProvider(
    private val context: Context,
) : a_2<AppState> {

    override fun get() = FirebaseTracker(context)
}
