/*
 * Builds the monitoring logger that ToothpickMonitoringModule binds as a per-scope singleton. It
 * passes in the Context, the shared API key constant and the app configuration.
 */
package com.fenvevo.base.analytics.di

import android.content.Context
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.base.analytics.monitoring.PythiaLoggerHelper
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger
import com.fenvevo.pythia.kit.PreferencesDeviceIdDao
import javax.inject.Provider
import java.util.UUID

class PythiaLoggerProvider(
    private val context: Context,
    private val appConfiguration: AppConfiguration,
) : Provider<PythiaMonitoringLogger> {

    /**
     * Each call creates a new device-id store seeded with a freshly generated random UUID, and
     * always passes isDebug as true.
     */
    override fun get() = PythiaLoggerHelper(
        context = context,
        apiKey = ToothpickMonitoringModule.PYTHIA_API_KEY,
        deviceIdDao = PreferencesDeviceIdDao(context, UUID.randomUUID().toString()),
        isDebug = true,
        appConfiguration = appConfiguration,
    )
}
