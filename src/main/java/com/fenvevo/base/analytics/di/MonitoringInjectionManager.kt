/*
 * Opens one Toothpick scope keyed by this class, installs the monitoring module and the stub
 * analytics module into it, and serves instances from it through get. The companion object keeps
 * the single manager.
 */
package com.fenvevo.base.analytics.di

import android.content.Context
import com.fenvevo.base.analytics.model.AppConfiguration
import toothpick.Scope
import toothpick.Toothpick

/**
 * Holds the monitoring scope: the Pythia logger with its tag helper, and the analytics bindings
 * (remote configuration, tracker, crash tracker). The app has no analytics or remote-config
 * service of its own, so the stub analytics module is installed.
 */
class MonitoringInjectionManager private constructor(private val scope: Scope) {

    fun <T> get(clazz: Class<T>): T = scope.getInstance(clazz)

    companion object {
        private var instance: MonitoringInjectionManager? = null

        /**
         * Opens the scope once; later calls return the same manager.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context): MonitoringInjectionManager {
            // A second init returns the existing manager untouched, so a later context is ignored.
            instance?.let { return it }
            val scope = Toothpick.openScope(MonitoringInjectionManager::class.java)
            scope.installModules(
                ToothpickMonitoringModule(context.applicationContext, AppConfiguration()),
                StubToothpickBaseAnalyticsModule(),
            )
            return MonitoringInjectionManager(scope).also { instance = it }
        }

        // Not synchronized; checkNotNull throws IllegalStateException until init has run.
        @JvmStatic
        fun getInstance(): MonitoringInjectionManager =
            checkNotNull(instance) { "MonitoringInjectionManager.init(context) was not called" }
    }
}
