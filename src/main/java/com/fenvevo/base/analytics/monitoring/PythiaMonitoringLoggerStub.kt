/*
 * Fulfils the monitoring logger contract with no side effects. Lifecycle, environment and logging
 * calls do nothing, and queries return empty or false. Both metric factories return empty metrics
 * whatever arguments they receive.
 */
package com.fenvevo.base.analytics.monitoring

import com.fenvevo.pythia.kit.Metric
import com.fenvevo.pythia.kit.Pythia
import java.util.UUID

class PythiaMonitoringLoggerStub : PythiaMonitoringLogger {

    override fun start() {
        // NON IMPL
    }

    override fun init(environmentName: String, deviceUUID: UUID) {
        // NON IMPL
    }

    override fun setEnvironment(environment: Pythia.Environment) {
        // NON IMPL
    }

    override fun logEvent(event: PythiaLogEvent) {
        // NON IMPL
    }

    override fun logReaderEvent(event: PythiaLogEvent) {
        // NON IMPL
    }

    /**
     * Ignores both arguments; each call returns a new metric with an empty name and no labels.
     */
    override fun createBooleanMetric(name: String, success: Boolean): Metric {
        return StubMetric()
    }

    override fun getFormattedEnvironmentName(): String {
        return ""
    }

    /**
     * Returning false reports log sending as disabled to any caller that checks before sending.
     */
    override fun isSendingLogsEnabled(): Boolean {
        return false
    }

    override fun setMerchantCode(merchantCode: String?) {
        // NON IMPL
    }

    override fun createMetricWithTags(
        name: String,
        tags: Map<String, String?>,
    ): Metric {
        return StubMetric()
    }

    /**
     * Its name is an empty string and its labels are a new empty map on each call, so readers get
     * non-null values without extra checks.
     */
    class StubMetric : Metric {
        override fun getName(): String {
            return ""
        }

        override fun getLabels(): Map<String, String> {
            return mutableMapOf()
        }
    }
}
