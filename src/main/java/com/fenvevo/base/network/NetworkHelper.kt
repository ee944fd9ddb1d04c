/*
 * Logs an exception and turns it into an ApiResponse.Error: timeouts, unknown hosts and refused
 * connections get a connection message, and every other exception gets a generic one.
 */
package com.fenvevo.base.network

import logging.Logger

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun <T : Any> handleUnexpectedError(ex: Exception): ApiResponse.Error<T> {
    Logger.trace("handleUnexpectedError() for $ex")
    return if (ex is SocketTimeoutException || ex is UnknownHostException || ex is ConnectException) {
        ApiResponse.Error("Error connecting with the server")
    } else {
        ApiResponse.Error("Unknown error")
    }
}
