package com.fenvevo.base.analytics.monitoring

import com.fenvevo.pythia.kit.Metric

/**
 * One monitoring event: its level, message, attributes and an optional metric.
 */
class PythiaLogEvent @JvmOverloads constructor(
    val type: LogType,
    val message: String,
    val attributes: Map<String, String>,
    val metric: Metric? = null,
)
