/*
 * Levels of a monitoring event; INFO is the only one.
 */
package com.fenvevo.base.analytics.monitoring

enum class LogType {
    INFO,
}
