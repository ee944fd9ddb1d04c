/*
 * Builds a GoogleLocationServicesManager for Toothpick. It takes the settings client, the fused
 * location client and the system LocationManager from the given scope and passes them to the
 * constructor. It then fills the manager's injected fields. The scope is used as given, and both
 * annotation flags are false, so each createInstance call constructs a new manager.
 */
package com.fenvevo.merchant.reader.location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.SettingsClient;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GoogleLocationServicesManager$$Factory implements Factory<GoogleLocationServicesManager> {
  private MemberInjector<GoogleLocationServicesManager> memberInjector = new GoogleLocationServicesManager$$MemberInjector();

  @Override public GoogleLocationServicesManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsClient settingsClient = targetScope.getInstance(SettingsClient.class);
    FusedLocationProviderClient fusedLocationProviderClient = targetScope.getInstance(FusedLocationProviderClient.class);
    android.location.LocationManager systemLocationManager = targetScope.getInstance(android.location.LocationManager.class);
    GoogleLocationServicesManager instance = new GoogleLocationServicesManager(settingsClient, fusedLocationProviderClient, systemLocationManager);
    // This runs after the constructor, so values taken from this scope overwrite whatever the
    // constructor's own injection put in those two fields.
    memberInjector.inject(instance, targetScope);
    return instance;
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
