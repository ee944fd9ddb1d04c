/*
 * Builds AppAuthRepository instances for Toothpick: createInstance takes the scope from
 * getTargetScope, asks it for a ConfigurationClient and an IdentityStorage, and passes both to the
 * constructor.
 */
package com.fenvevo.identity.auth.data

import com.fenvevo.identity.auth.data.network.ConfigurationClient
import com.fenvevo.identity.auth.data.storage.IdentityStorage
import toothpick.Factory
import toothpick.Scope

/**
 * Auto-generated to create [AppAuthRepository] using direct constructor call.
 */
public class `AppAuthRepository$$Factory` : Factory<AppAuthRepository> {
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  /**
   * No instance is cached here, so each call constructs a new repository, while its two
   * collaborators come from the scope's own bindings.
   */
  override fun createInstance(scope: Scope): AppAuthRepository {
    var targetScope = getTargetScope(scope)
    val configurationClient = targetScope.getInstance(ConfigurationClient::class.java)
    val prefManager = targetScope.getInstance(IdentityStorage::class.java)
    return AppAuthRepository(configurationClient, prefManager)
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
}
