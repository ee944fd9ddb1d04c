/*
 * Constructs a LocationServicesHealthTracker from the analytics tracker found in the given scope.
 * No member injector runs, both annotation flags are false, and each createInstance call builds a
 * new tracker whose invocation counter starts at zero.
 */
package com.fenvevo.merchant.reader.location;

import analytics.AnalyticsTracker;

import toothpick.Factory;
import toothpick.Scope;

public final class LocationServicesHealthTracker$$Factory implements Factory<LocationServicesHealthTracker> {
  @Override public LocationServicesHealthTracker createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AnalyticsTracker analyticsTracker = targetScope.getInstance(AnalyticsTracker.class);
    LocationServicesHealthTracker instance = new LocationServicesHealthTracker(analyticsTracker);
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
