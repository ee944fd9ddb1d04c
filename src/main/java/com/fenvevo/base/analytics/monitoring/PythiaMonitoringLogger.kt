/*
 * Contract of the monitoring logger. It is set up with an environment and a device UUID, then logs
 * events (reader events through their own call) and builds the metrics an event can carry, some
 * with nullable tag values.
 */
package com.fenvevo.base.analytics.monitoring

import com.fenvevo.pythia.kit.Metric
import com.fenvevo.pythia.kit.Pythia
import java.util.UUID

/**
 * Monitoring logger: sends log events and metrics to the Pythia monitoring service.
 */
interface PythiaMonitoringLogger {

    fun start()

    fun init(environmentName: String, deviceUUID: UUID)

    fun setEnvironment(environment: Pythia.Environment)

    fun logEvent(event: PythiaLogEvent)

    fun logReaderEvent(event: PythiaLogEvent)

    fun createBooleanMetric(name: String, success: Boolean): Metric

    fun getFormattedEnvironmentName(): String

    fun isSendingLogsEnabled(): Boolean

    fun setMerchantCode(merchantCode: String?)

    fun createMetricWithTags(name: String, tags: Map<String, String?>): Metric
}
