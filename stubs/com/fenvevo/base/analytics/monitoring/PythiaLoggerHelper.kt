// Stand-in for the Pythia monitoring service client (PythiaLoggerHelper): nothing is sent to a server; every
// event goes to the Android log (tag "Pythia") with its attributes and metric.
package com.fenvevo.base.analytics.monitoring

import android.content.Context
import android.util.Log
import com.fenvevo.base.analytics.model.AppConfiguration
import com.fenvevo.pythia.kit.Metric
import com.fenvevo.pythia.kit.PreferencesDeviceIdDao
import com.fenvevo.pythia.kit.Pythia
import java.util.UUID

class PythiaLoggerHelper(
    context: Context,
    apiKey: String,
    private val deviceIdDao: PreferencesDeviceIdDao,
    isDebug: Boolean,
    private val appConfiguration: AppConfiguration,
) : PythiaMonitoringLogger {

    private var environmentName = ""
    private var merchantCode: String? = null

    override fun start() {
        Log.i(TAG, "start() device=${deviceIdDao.deviceId}")
    }

    override fun init(environmentName: String, deviceUUID: UUID) {
        this.environmentName = environmentName
    }

    override fun setEnvironment(environment: Pythia.Environment) {
        environmentName = environment.name
    }

    override fun logEvent(event: PythiaLogEvent) {
        Log.i(TAG, format(event))
    }

    override fun logReaderEvent(event: PythiaLogEvent) {
        Log.i(TAG, "reader " + format(event))
    }

    override fun createBooleanMetric(name: String, success: Boolean): Metric =
        LoggedMetric(name, mapOf("success" to success.toString()))

    override fun getFormattedEnvironmentName(): String = environmentName

    override fun isSendingLogsEnabled(): Boolean = false

    override fun setMerchantCode(merchantCode: String?) {
        this.merchantCode = merchantCode
    }

    override fun createMetricWithTags(name: String, tags: Map<String, String?>): Metric =
        LoggedMetric(name, tags.mapValues { it.value ?: "" })

    private fun format(event: PythiaLogEvent): String =
        "[${event.type}] ${event.message} ${event.attributes}" +
            (event.metric?.let { " metric=${it.getName()} ${it.getLabels()}" } ?: "") +
            " env=$environmentName merchant=$merchantCode"

    private class LoggedMetric(private val name: String, private val labels: Map<String, String>) : Metric {
        override fun getName(): String = name

        override fun getLabels(): Map<String, String> = labels
    }

    private companion object {
        const val TAG = "Pythia"
    }
}
