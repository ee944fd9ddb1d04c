/*
 * Runs an OAuth authorization-code sign-in through AppAuth and returns the outcome to the calling
 * activity. onCreate checks the launch intent and options, then starts discovery against the
 * issuer; DiscoveryCallback sets authState and calls startAuthorization, which opens a custom tab
 * whose completion PendingIntent brings the response back through onNewIntent. onNewIntent
 * exchanges the code in exchangeAuthorizationCode, rediscovering first through
 * DiscoveryRetryCallback when authState is null. TokenResponseCallback hands the token result to
 * handleTokenResponse, which builds the account. The callbacks share authState and exchangingToken
 * with this class, and results go back through finishWithResult, with errors wrapped by
 * finishWithStatus.
 */
package com.google.android.gms.auth.api.fallback.signin.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zzn;
import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzbq;
import com.google.android.gms.common.util.zzt;
import com.google.android.gms.internal.zzbfd;
import com.google.android.gms.internal.zzbgb;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.NoClientAuthentication;
import net.openid.appauth.Preconditions;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorization activity for the fallback sign in flow.
 * <p>This activity first fetches the service configuration of the issuer. Then it sends an
 * AuthorizationRequest through the AppAuth library and exchanges the returned authorization code
 * for tokens.</p>
 */
@KeepName
public class FallbackSignInActivity extends Activity 
{
	/**
	 * Issuer whose discovery document is fetched at start, and again when a response arrives while
	 * authState is null.
	 */
	private static final Uri accountsUri = Uri.parse("https://accounts.google.com");
	private final zzbfd logger;
	private GoogleSignInOptions signInOptions;
	private AuthorizationService authService;
	/**
	 * Requested scopes as one space-separated string, the form that setScope takes.
	 */
	private String scopes;
	/**
	 * When non-null, this is sent as an audience parameter on both the authorization and token
	 * requests; see buildAdditionalParameters.
	 */
	private String audience;
	private String clientId;
	/**
	 * Takes the form callingPackage + ":/oauth2redirect"; for a caller package com.example.app
	 * this gives com.example.app:/oauth2redirect.
	 */
	private Uri redirectUri;
	/**
	 * The discovery callbacks replace this. It is null until a fetch completes, and onNewIntent
	 * tests for null to decide whether to rediscover.
	 */
	AuthState authState;
	/**
	 * Saved across recreation so that onCreate does not start a new discovery fetch once
	 * authorization has begun.
	 */
	boolean exchangingToken;
	public FallbackSignInActivity() 
	{
		super();
		this.logger = new zzbfd("FallbackSignInActivity", new String[0]);
	}
	@Override
	public void onCreate(Bundle bundle) 
	{
		Status status;
		super.onCreate(bundle);
		this.logger.zzb("onCreate()", new Object[0]);
		// A null bundle means a fresh launch that reads its options from the intent; otherwise the
		// options are restored from onSaveInstanceState.
		if (bundle == null)
		{
			Intent intent = this.getIntent();
			// Only this action is accepted; any other action finishes with Status.zzfla.
			if ("com.google.android.gms.auth.APPAUTH_SIGN_IN".equals(intent.getAction()))
			{
				SignInConfiguration configuration = (SignInConfiguration) intent.getParcelableExtra("config");
				if (configuration == null)
				{
					this.logger.zzi("No sign in configuration!", new Object[0]);
					status = Status.zzfla;
					this.finishWithStatus(status);
					return;
				}
				else
				{
					GoogleSignInOptions options = configuration.d();
					this.signInOptions = options;
					if (options == null)
					{
						this.logger.zzi("Invalid sign in configuration!", new Object[0]);
						status = Status.zzfla;
						this.finishWithStatus(status);
						return;
					}
				}
			}
			else
			{
				zzbfd log = this.logger;
				String action = String.valueOf(intent.getAction());
				String message;
				if (action.length() != 0)
				{
					message = "Unknown action set to FallbackSignInActivity! ".concat(action);
				}
				else
				{
					message = new String("Unknown action set to FallbackSignInActivity! ");
				}
				log.zzc(message, new Object[0]);
				status = Status.zzfla;
				this.finishWithStatus(status);
				return;
			}
		}
		else
		{
			// Only these two values are restored. authState is not saved, so after recreation it
			// is null until another discovery completes.
			this.signInOptions = ((GoogleSignInOptions) bundle.getParcelable("signInOptions"));
			this.exchangingToken = bundle.getBoolean("isExchangingToken");
		}
		this.audience = this.signInOptions.n();
		// The bundle of zzba(2) must hold an Android client ID; without one the activity finishes
		// with status code 10 and the given message.
		zzn fallbackOptions = this.signInOptions.zzba(2);
		if (fallbackOptions != null)
		{
			this.clientId = fallbackOptions.getBundle().getString("com.google.android.gms.auth.androidClientId");
		}
		if ((fallbackOptions == null) || (this.clientId == null))
		{
			status = new Status(10, "You must provide an android client ID through SignInFallbackOptions");
			this.finishWithStatus(status);
			return;
		}
		else
		{
			// The scopes from zzt.zza are joined with single spaces; for example, openid and email
			// give "openid email".
			this.scopes = TextUtils.join(" ", zzt.zza(this.signInOptions.k()));
			new zzbgb(this);
			ComponentName callingActivity = this.getCallingActivity();
			String callingPackage = null;
			// If there is no calling activity, or it has no package name, callingPackage stays
			// null.
			if (callingActivity != null)
			{
				String packageName = callingActivity.getPackageName();
				if (packageName == null)
				{
					String activityName = String.valueOf(callingActivity);
					int nameLength = activityName.length();
					Log.e("PackageManagerWrapper", new StringBuilder(54 + nameLength).append("getCallingPackage(): Couldn't get a package name from ").append(activityName).toString());
				}
				else
				{
					callingPackage = packageName;
				}
			}
			this.redirectUri = Uri.parse(String.valueOf(callingPackage).concat(":/oauth2redirect"));
			this.authService = new AuthorizationService(this);
			// After recreation with exchangingToken set, no fetch starts and the activity waits
			// for the response in onNewIntent.
			if (!this.exchangingToken)
			{
				AuthorizationServiceConfiguration.fetchFromIssuer(FallbackSignInActivity.accountsUri, new DiscoveryCallback(this));
			}
			return;
		}
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		this.logger.zzb("onDestroy()", new Object[0]);
		// authService is null when onCreate returned before creating it.
		if (this.authService != null)
		{
			this.authService.dispose();
		}
		return;
	}
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		this.logger.zzb("onNewIntent()", new Object[0]);
		AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
		AuthorizationException exception = AuthorizationException.fromIntent(intent);
		// The code is exchanged only when the intent carries a response and no exception.
		if ((response != null) && (exception == null))
		{
			// authState is null after recreation, so the configuration is fetched again and
			// DiscoveryRetryCallback performs the exchange.
			if (this.authState != null)
			{
				this.exchangeAuthorizationCode(response, exception);
			}
			else
			{
				AuthorizationServiceConfiguration.fetchFromIssuer(FallbackSignInActivity.accountsUri, new DiscoveryRetryCallback(this, response));
			}
		}
		else
		{
			this.logger.zzc("AuthorizationResponse error!", new Object[0]);
			this.finishWithStatus(this.toStatus(exception));
		}
		return;
	}
	@Override
	public void onSaveInstanceState(Bundle bundle) 
	{
		super.onSaveInstanceState(bundle);
		this.logger.zzb("onSaveInstanceState()", new Object[0]);
		// Only the options and the flag are saved; onCreate rebuilds clientId, scopes, audience
		// and redirectUri from the options.
		bundle.putParcelable("signInOptions", this.signInOptions);
		bundle.putBoolean("isExchangingToken", this.exchangingToken);
		return;
	}
	final void exchangeAuthorizationCode(AuthorizationResponse response, AuthorizationException exception) 
	{
		// Records the authorization response in the shared state before the token request is sent.
		this.authState.update(response, exception);
		AuthorizationService service = this.authService;
		Map<String, String> parameters = this.buildAdditionalParameters();
		Preconditions.checkNotNull(parameters, "additionalExchangeParameters cannot be null");
		if (response.authorizationCode == null)
		{
			throw new IllegalStateException("authorizationCode not available for exchange request");
		}
		// The token request reuses the configuration, client ID, code verifier, nonce and redirect
		// URI of the original authorization request, so it matches what the authorization step
		// sent.
		TokenRequest.Builder builder = new TokenRequest.Builder(response.request.configuration, response.request.clientId);
		builder.setGrantType("authorization_code");
		builder.setCodeVerifier(response.request.codeVerifier);
		builder.setNonce(response.request.nonce);
		builder.setRedirectUri(response.request.redirectUri);
		builder.setAuthorizationCode(response.authorizationCode);
		builder.setAdditionalParameters(parameters);
		// NoClientAuthentication: the installed-app client has no secret to send.
		service.performTokenRequest(builder.build(), NoClientAuthentication.INSTANCE, new TokenResponseCallback(this));
	}
	protected final void startAuthorization(AuthorizationServiceConfiguration configuration, AuthorizationException exception) 
	{
		// A discovery error or a missing configuration ends the activity with a status taken from
		// the exception.
		if ((configuration == null) || (exception != null))
		{
			zzbfd log = this.logger;
			String description = String.valueOf(exception);
			int descriptionLength = description.length();
			log.zzc(new StringBuilder(descriptionLength + 24).append("AuthorizationException: ").append(description).toString(), new Object[0]);
			this.finishWithStatus(this.toStatus(exception));
		}
		else
		{
			// Requests response type "code" for clientId at redirectUri, adding the same audience
			// parameter that the token request later sends.
			AuthorizationRequest.Builder requestBuilder = new AuthorizationRequest.Builder(configuration, this.clientId, "code", this.redirectUri);
			requestBuilder.setScope(this.scopes);
			AuthorizationRequest request = requestBuilder.setAdditionalParameters(this.buildAdditionalParameters()).build();
			Intent completionIntent = new Intent(this, FallbackSignInActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
			completionIntent.addFlags(603979776);
			// Targets this activity; with the flags above, the running instance receives the
			// response in onNewIntent.
			PendingIntent completedIntent = PendingIntent.getActivity(this, 0, completionIntent, 0);
			AuthorizationService service = this.authService;
			service.performAuthorizationRequest(request, completedIntent, null, service.createCustomTabsIntentBuilder().build());
		}
	}
	protected final void handleTokenResponse(TokenResponse response, AuthorizationException exception) 
	{
		int index = 0;
		// A null response ends the activity with a status taken from the exception.
		if (response != null)
		{
			this.authState.update(response, exception);
			String idToken = this.authState.getIdToken();
			Collection scopeStrings = this.authState.getScopeSet();
			zzbq.checkNotNull(scopeStrings, "scopeStrings can\'t be null.");
			String[] scopeArray = (String[]) scopeStrings.toArray(new String[scopeStrings.size()]);
			zzbq.checkNotNull(scopeArray, "scopeStrings can\'t be null.");
			Set<Scope> grantedScopes = new HashSet<>(scopeArray.length);
			int scopeCount = scopeArray.length;
			// Empty scope strings are dropped; a scope set of "openid" and "" yields one Scope.
			while (index < scopeCount) {
				String scope = scopeArray[index];
				if (!TextUtils.isEmpty(scope))
				{
					grantedScopes.add(new Scope(scope));
				}
				index++;
			}
			GoogleSignInAccount parsedAccount = this.parseIdToken(idToken, grantedScopes);
			GoogleSignInAccount account = parsedAccount;
			// When the ID token is absent or fails to parse, the account is built from the scopes
			// and the access-token expiry divided by 1000, so 90000 becomes 90.
			if (parsedAccount == null)
			{
				account = GoogleSignInAccount.zza(null, null, null, null, null, this.authState.getAccessTokenExpirationTime() / 1000L, "ObfuscatedIdentifier", grantedScopes);
			}
			// When zzaat() is true, the token response's server_code parameter is passed to zzeo.
			if (this.signInOptions.zzaat())
			{
				account.zzeo(response.additionalParameters.get("server_code"));
			}
			Intent result = new Intent();
			result.putExtra("signInAccount", SignInAccount.f(account));
			// -1 is Activity.RESULT_OK, so the caller receives the account in the signInAccount
			// extra.
			this.finishWithResult(-1, result);
			return;
		}
		this.logger.zzc("No TokenResponse!", new Object[0]);
		this.finishWithStatus(this.toStatus(exception));
		return;
	}
	private final GoogleSignInAccount parseIdToken(String idToken, Set<Scope> grantedScopes) 
	{
		if (idToken != null)
		{
			// A JWT is header, payload and signature separated by dots; only the payload, the
			// second part, is decoded.
			String[] parts = idToken.split("\\.");
			if (parts.length < 3)
			{
				this.logger.zzi("Malformed id token - incorrect number of parts", new Object[0]);
			}
			else
			{
				try
				{
					// 11 = URL_SAFE | NO_WRAP | NO_PADDING
					JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], 11), "UTF-8"));
					// sub, email and the name fields default to null when absent, and picture and
					// exp are set only when present. The raw token is passed or replaced by null
					// depending on q().
					return GoogleSignInAccount.zza(payload.optString("sub", null), this.signInOptions.q() ? idToken : null, payload.optString("email", null), payload.optString("name", null), payload.optString("given_name", null), payload.optString("family_name", null), (!payload.has("picture") ? null : Uri.parse(payload.getString("picture"))), (!payload.has("exp") ? null : Long.valueOf(Long.parseLong(payload.getString("exp")))), "ObfuscatedIdentifier", grantedScopes);
				}
				catch (UnsupportedEncodingException e)
				{
					this.logger.zzi("Malformed id token - UTF-8 encoding is not supported", new Object[0]);
				}
				catch (JSONException e)
				{
					this.logger.zzi("Malformed id token - could not json decode payload", new Object[0]);
				}
			}
		}
		// Decoding failures are logged and end here, so handleTokenResponse falls back to the
		// account built without the token.
		return null;
	}
	private final Status toStatus(AuthorizationException exception) 
	{
		if (exception == null)
		{
			// With no exception, the status is Status.zzfla.
			return Status.zzfla;
		}
		zzbfd log = this.logger;
		String description = exception.toString();
		log.zzc(description, new Object[0]);
		// The listed AppAuth codes map to status codes 16, 7 or 10, and any other code gives 8,
		// each carrying errorDescription; for example, code 1004 gives 10.
		switch (exception.code)
		{
			case 1:
			case 2:
				return new Status(16, exception.errorDescription);
			case 3:
				return new Status(7, exception.errorDescription);
			case 1000:
			case 1002:
			case 1004:
			case 1007:
				return new Status(10, exception.errorDescription);
			case 2000:
			case 2001:
			case 2002:
				return new Status(10, exception.errorDescription);
			case 2004:
			case 2005:
			case 2006:
				return new Status(10, exception.errorDescription);
		}
		return new Status(8, exception.errorDescription);
	}
	private final void finishWithStatus(Status status) 
	{
		Intent result = new Intent();
		result.putExtra("errorCode", status.i());
		// 0 is Activity.RESULT_CANCELED; the failure travels in the errorCode extra.
		this.finishWithResult(0, result);
		return;
	}
	private final void finishWithResult(int resultCode, Intent data) 
	{
		this.logger.zzb(new StringBuilder(25).append("finish() with ").append(resultCode).toString(), new Object[0]);
		this.setResult(resultCode, data);
		this.finish();
		return;
	}
	private final Map<String, String> buildAdditionalParameters() 
	{
		// A new map on each call, left empty when there is no audience, so the requests then carry
		// no extra parameters.
		Map<String, String> parameters = new HashMap<>();
		if (this.audience != null)
		{
			parameters.put("audience", this.audience);
		}
		return parameters;
	}
}
