package com.fenvevo.base.analytics.di

import analytics.AnalyticsTracker
import android.content.Context
import com.fenvevo.base.analytics.tracking.FirebaseTracker
import javax.inject.Provider

/**
 * Supplies the AnalyticsTracker binding with a tracker built from the module's Context.
 */
class TrackerProvider(
    private val context: Context,
) : Provider<AnalyticsTracker> {

    override fun get() = FirebaseTracker(context)
}
