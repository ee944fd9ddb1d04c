package com.fenvevo.base.analytics.di

import android.content.Context
import bh.b_2
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.base.analytics.monitoring.PythiaTagsHelper

/**
 * Binds the monitoring logger and its tag helper.
 */
class ToothpickMonitoringModule(
    context: Context,
    appConfiguration: AppConfiguration,
) : b_2() {

    init {
        // A provider is needed because the logger takes the Context and AppConfiguration given to
        // this module.
        bind(PythiaMonitoringLogger::class.java)
            .o(
                PythiaLoggerProvider(
                    context,
                    appConfiguration,
                ),
            )
            .a()
        bind(PythiaTagsHelper::class.java)
            .l()
    }

    companion object {
        /**
         * Read by PythiaLoggerProvider as the api key for every logger it builds.
         */
        const val PYTHIA_API_KEY = "YOUR_PYTHIA_API_KEY"
    }
}
