/*
 * Forwards the outcome of the AppAuth token request, a response or an error, unchanged to the
 * activity's handleTokenResponse, which ends the activity with a result in both of its branches.
 */
package com.google.android.gms.auth.api.fallback.signin.internal;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
* Callback when we have a token response (oauth or error).
*/
final class TokenResponseCallback implements AuthorizationService.TokenResponseCallback 
{
	private FallbackSignInActivity activity;
	TokenResponseCallback(FallbackSignInActivity activity) 
	{
		super();
		this.activity = activity;
	}
	@Override
	public final void onTokenRequestCompleted(TokenResponse response, AuthorizationException exception) 
	{
		this.activity.handleTokenResponse(response, exception);
		return;
	}
}
