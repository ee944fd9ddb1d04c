package com.fenvevo.base.analytics.reporting

import javax.inject.Inject

/**
 * No-op crash tracker for builds without crash reporting.
 */
class CrashTrackerStub @Inject constructor() : CrashTracker
