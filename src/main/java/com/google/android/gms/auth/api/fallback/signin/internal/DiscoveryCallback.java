/*
 * Receives the result of the activity's first discovery fetch. It builds the activity's shared
 * authState from the fetched configuration, sets exchangingToken, and passes the configuration and
 * any error to startAuthorization.
 */
package com.google.android.gms.auth.api.fallback.signin.internal;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationServiceConfiguration;

final class DiscoveryCallback implements AuthorizationServiceConfiguration.RetrieveConfigurationCallback 
{
	private FallbackSignInActivity activity;
	DiscoveryCallback(FallbackSignInActivity activity) 
	{
		super();
		this.activity = activity;
	}
	@Override
	public final void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException exception) 
	{
		this.activity.authState = new AuthState(configuration);
		// This is set before authorization starts so that onSaveInstanceState stores it; after
		// recreation, onCreate then skips a second discovery fetch.
		this.activity.exchangingToken = true;
		this.activity.startAuthorization(configuration, exception);
	}
}
