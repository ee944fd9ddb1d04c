package com.fenvevo.base.analytics.model

/**
 * The app's settings handed through the monitoring module to the monitoring logger.
 */
class AppConfiguration
