/*
 * Toothpick factory that builds a new IdentityAuthLoginFeatureFlag each time, taking
 * RemoteConfiguration from the requesting scope. The binding found there decides which
 * implementation the flag reads.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import analytics.RemoteConfiguration;

import toothpick.Factory;
import toothpick.Scope;

public final class IdentityAuthLoginFeatureFlag$$Factory implements Factory<IdentityAuthLoginFeatureFlag> {
  @Override public IdentityAuthLoginFeatureFlag createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // RemoteConfiguration is an interface, so it must be bound in this scope or in one of its
    // parents.
    RemoteConfiguration remoteConfiguration = targetScope.getInstance(RemoteConfiguration.class);
    return new IdentityAuthLoginFeatureFlag(remoteConfiguration);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
