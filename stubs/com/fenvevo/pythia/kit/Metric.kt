// Stand-in for the Pythia monitoring kit (com.fenvevo.pythia.kit): a metric as the project's loggers build it.
package com.fenvevo.pythia.kit

interface Metric {
    fun getName(): String

    fun getLabels(): Map<String, String>
}
