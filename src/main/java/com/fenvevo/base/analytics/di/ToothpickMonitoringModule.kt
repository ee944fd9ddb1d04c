/*
 * Binds the monitoring logger through a provider built from the Context and app configuration, and
 * binds the tags helper by class. Each gets one instance per scope.
 */
package com.fenvevo.base.analytics.di

import android.content.Context
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.base.analytics.monitoring.PythiaTagsHelper
import toothpick.config.Module

class ToothpickMonitoringModule(
    context: Context,
    appConfiguration: AppConfiguration,
) : Module() {

    init {
        bind(PythiaMonitoringLogger::class.java)
            .toProviderInstance(
                PythiaLoggerProvider(
                    context,
                    appConfiguration,
                ),
            )
            .providesSingletonInScope()
        bind(PythiaTagsHelper::class.java)
            .singletonInScope()
    }

    companion object {
        /**
         * PythiaLoggerProvider reads this constant directly when it builds the logger, so every
         * logger it creates uses this value.
         */
        const val PYTHIA_API_KEY = "YOUR_PYTHIA_API_KEY"
    }
}
