/*
 * Builds ConfigurationClient instances for Toothpick by resolving a MonitoringHelper and an
 * AuthErrorHelper from the scope returned by getTargetScope and passing both to the constructor.
 */
package com.fenvevo.identity.auth.data.network

import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import toothpick.Factory
import toothpick.Scope

/**
 * Auto-generated to create [ConfigurationClient] using direct constructor call.
 */
public class `ConfigurationClient$$Factory` : Factory<ConfigurationClient> {
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  /**
   * No instance is cached here, so each call constructs a new client, while the helpers come from
   * the scope's own bindings.
   */
  override fun createInstance(scope: Scope): ConfigurationClient {
    var targetScope = getTargetScope(scope)
    val monitoringHelper = targetScope.getInstance(MonitoringHelper::class.java)
    val authErrorHelper = targetScope.getInstance(AuthErrorHelper::class.java)
    return ConfigurationClient(monitoringHelper, authErrorHelper)
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
}
