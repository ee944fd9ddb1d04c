/*
 * Builds the string tag map attached to mobile-login-step monitoring events. Every call returns a
 * new HashMap containing all seven keys, with n/a filling in when no error is given.
 */
package com.fenvevo.base.analytics.monitoring

import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

open class PythiaTagsHelper @Inject constructor() {

    /**
     * For example, isNewAuthLogin false, country null and an IllegalStateException with no cause
     * give login_version cube, country_code from the default locale, error_domain "class
     * java.lang.IllegalStateException" and error_reason n/a.
     */
    fun createMobileLoginStepTags(
        isAutoLogin: Boolean,
        step: String,
        country: String?,
        isSuccess: Boolean,
        isNewAuthLogin: Boolean,
        errorDomain: Throwable? = null,
    ): MutableMap<String, String> {
        val tags = HashMap<String, String>().apply {
            this[KEY_USING_APP_AUTH] = if (isNewAuthLogin) APP_AUTH_VALUE else CUBE_VALUE
            this[KEY_FAILED_STEP] = step
            this[KEY_AUTO_LOGIN] = isAutoLogin.toString()
            // A null country falls back to the default locale's country.
            this[KEY_COUNTRY_CODE] = country ?: Locale.getDefault().country
            this[KEY_SUCCESS] = isSuccess.toString()
            this[KEY_ERROR_DOMAIN] = errorDomain?.let { it.javaClass.toString() } ?: NOT_AVAILABLE
            // Reads the throwable's cause rather than the throwable itself, so a throwable without
            // a cause also yields n/a.
            this[KEY_ERROR_REASON] = errorDomain?.cause?.toString() ?: NOT_AVAILABLE
        }
        return tags
    }

    companion object {
        private const val KEY_USING_APP_AUTH = "login_version"
        private const val KEY_FAILED_STEP = "failed_step"
        private const val KEY_AUTO_LOGIN = "auto_login"
        private const val KEY_COUNTRY_CODE = "country_code"
        private const val KEY_SUCCESS = "success"
        private const val KEY_ERROR_DOMAIN = "error_domain"
        private const val KEY_ERROR_REASON = "error_reason"

        private const val APP_AUTH_VALUE = "app_auth"
        private const val CUBE_VALUE = "cube"
        private const val NOT_AVAILABLE = "n/a"
    }
}
