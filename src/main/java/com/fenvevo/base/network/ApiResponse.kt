/*
 * Wraps a network call's outcome as either data or an error message; dataOrNull turns errors into
 * null.
 */
package com.fenvevo.base.network

sealed class ApiResponse<out T> {

    class Success<T>(val data: T) : ApiResponse<T>()
    class Error<T>(val message: String) : ApiResponse<T>()

    fun dataOrNull(): T? {
        return when (this) {
            is Success -> this.data
            is Error -> null
        }
    }

}
