/*
 * Classifies monitoring events by case-sensitive substring matches on their message text.
 */
package com.fenvevo.base.analytics.monitoring

fun PythiaLogEvent.isReportingMobileLoginSteps(): Boolean {
    return message.contains("Mobile Login Steps")
}

fun PythiaLogEvent.isReportingCubeCallResult(): Boolean {
    return message.contains("Cube Call Result")
}

fun PythiaLogEvent.isReportingLoginResult(): Boolean {
    // Matches either outcome, so both successful and failed logins count.
    return message.contains("Login successful") || message.contains("Login failed")
}
