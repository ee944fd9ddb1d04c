package com.fenvevo.base.analytics.reporting

/**
 * Crash reporting, bound to Crashlytics in production and to a no-op stub otherwise.
 */
interface CrashTracker
