// Stand-in for Firebase Analytics (FirebaseTracker): events are written to the Android log (tag "Analytics")
// and sent nowhere.
package com.fenvevo.base.analytics.tracking

import analytics.AnalyticsTracker
import android.content.Context
import android.util.Log

class FirebaseTracker(private val context: Context) : AnalyticsTracker {

    override fun trackEvent(eventName: String, properties: Map<String, String>) {
        Log.i("Analytics", "$eventName $properties")
    }
}
