// Stand-in for Firebase Crashlytics (CrashlyticsHelper): no crash reports are sent.
package com.fenvevo.base.analytics.reporting

import javax.inject.Inject

class CrashlyticsHelper @Inject constructor() : CrashTracker
