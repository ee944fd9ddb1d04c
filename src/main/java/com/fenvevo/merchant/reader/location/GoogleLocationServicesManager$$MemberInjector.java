/*
 * Fills GoogleLocationServicesManager's two injected fields, the remote configuration and the
 * health tracker, from the scope by direct assignment, which is why those fields are public.
 */
package com.fenvevo.merchant.reader.location;

import analytics.RemoteConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GoogleLocationServicesManager$$MemberInjector implements MemberInjector<GoogleLocationServicesManager> {
  @Override public void inject(GoogleLocationServicesManager target, Scope scope) {
    target.mRemoteConfiguration = scope.getInstance(RemoteConfiguration.class);
    target.mLocationServicesHealthTracker = scope.getInstance(LocationServicesHealthTracker.class);
  }
}
