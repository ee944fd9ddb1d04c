/*
 * Opens the identity scope once, after making sure the monitoring scope exists, and serves
 * instances from it through get. The invalid-token handler is a replaceable callback. Its default
 * clears the AuthManager resolved from this same scope.
 */
package com.fenvevo.identity.di

import android.content.Context
import com.fenvevo.base.analytics.di.MonitoringInjectionManager
import com.fenvevo.identity.auth.AuthManager
import toothpick.Scope
import toothpick.Toothpick

/**
 * Holds the identity scope (AuthManager, TokenProvider and their AppAuth parts). It takes the
 * monitoring logger from the monitoring scope, so that one is opened first.
 */
class IdentityModuleInjectionManager private constructor(private val scope: Scope) {

    /**
     * Called when a token can no longer be refreshed. By default the stored login is cleared, so
     * the user has to log in again.
     */
    var invalidTokenHandler: InvalidTokenHandler = object : InvalidTokenHandler {
        // AuthManager is looked up when a token fails, not when the handler is created.
        override fun onInvalidToken() {
            get(AuthManager::class.java).clear()
        }
    }

    fun <T> get(clazz: Class<T>): T = scope.getInstance(clazz)

    interface InvalidTokenHandler {
        fun onInvalidToken()
    }

    companion object {
        private var instance: IdentityModuleInjectionManager? = null

        /**
         * Opens the scope once; later calls return the same manager.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context): IdentityModuleInjectionManager {
            // Later init calls return the first manager, so the module keeps the first caller's
            // application context.
            instance?.let { return it }
            // Harmless when monitoring is already initialised, because that init returns early
            // too.
            MonitoringInjectionManager.init(context)
            val scope = Toothpick.openScope(IdentityModuleInjectionManager::class.java)
            scope.installModules(ToothpickIdentityModule(context.applicationContext))
            return IdentityModuleInjectionManager(scope).also { instance = it }
        }

        /**
         * Throws IllegalStateException until init has run.
         */
        @JvmStatic
        fun getInstance(): IdentityModuleInjectionManager =
            checkNotNull(instance) { "IdentityModuleInjectionManager.init(context) was not called" }
    }
}
