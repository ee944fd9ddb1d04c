/*
 * Receives a discovery result that was fetched because an authorization response reached the
 * activity while its authState was null. It rebuilds authState from the configuration, then passes
 * the held response and any discovery error to exchangeAuthorizationCode.
 */
package com.google.android.gms.auth.api.fallback.signin.internal;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
* Callback when the service configuration is fetched after an AuthorizationResponse arrived. It will
* exchange the authorization code in the AuthorizationResponse.
*/
final class DiscoveryRetryCallback implements AuthorizationServiceConfiguration.RetrieveConfigurationCallback 
{
	private FallbackSignInActivity activity;
	/**
	 * The response taken from onNewIntent, held until the fetch completes.
	 */
	private AuthorizationResponse pendingResponse;
	DiscoveryRetryCallback(FallbackSignInActivity activity, AuthorizationResponse pendingResponse) 
	{
		super();
		this.activity = activity;
		this.pendingResponse = pendingResponse;
	}
	@Override
	public final void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException exception) 
	{
		// This must come before the exchange, which calls update on authState.
		this.activity.authState = new AuthState(configuration);
		this.activity.exchangeAuthorizationCode(this.pendingResponse, exception);
		return;
	}
}
