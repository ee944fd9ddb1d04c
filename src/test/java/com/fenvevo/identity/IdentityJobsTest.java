package com.fenvevo.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import bankapi.BankApiServer;

import com.cytara.activity.OAuthActivity;
import com.cytara.activity.OpbActivity;
import com.fenvevo.base.analytics.di.MonitoringInjectionManager;
import com.fenvevo.base.analytics.monitoring.PythiaLoggerHelper;
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger;
import com.fenvevo.identity.auth.AuthManager;
import com.fenvevo.identity.auth.data.network.model.LoginFlowError;
import com.fenvevo.identity.auth.data.network.model.TokenError;
import com.fenvevo.identity.di.IdentityModuleInjectionManager;
import com.fenvevo.identity.helper.AuthErrorHelper;
import com.fenvevo.identity.token.AppAuthTokenProvider;
import com.fenvevo.identity.token.TokenProvider;
import com.quavinor.simpay.AppController;
import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.MainActivity;
import com.quavinor.simpay.ProductScreen;
import com.technoprepay.tapAndGive.R;

import config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import oauthserver.OAuthServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import toothpick.Toothpick;

/** OAuth login (AppAuth code flow against stubs/oauthserver), tokens, monitoring and the bank-account screens. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
	/**
	 * Package name of the fake browser. signIn checks that AppAuth chose this package to open the
	 * login page.
	 */
	static final String BROWSER = "org.example.browser";

	Context app;
	/**
	 * This stays null unless a test starts a login server. A test that stops the server itself
	 * also sets the field back to null, so tearDown doesn't stop it a second time.
	 */
	OAuthServer oauth;

	@Before
	public void setUp() throws Exception {
		// The scope holders are process-wide; Robolectric runs all tests in one process, so each test starts the app
		// as a new process would.
		for (Class<?> holder : new Class<?>[] {IdentityModuleInjectionManager.class, MonitoringInjectionManager.class}) {
			// Reflection on the private static field named "instance". If that field is renamed,
			// setUp fails with NoSuchFieldException.
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Drops every scope that earlier tests opened, so onCreate builds the scopes again from
		// scratch.
		Toothpick.reset();
		app = RuntimeEnvironment.getApplication();
		installBrowser(app);
		((AppController) app).onCreate();
		// sharedIntent is static, so it is replaced to keep an earlier test's extras from leaking
		// into this one.
		MainActivity.sharedIntent = new Intent();
	}

	@After
	public void tearDown() {
		if (oauth != null)
			oauth.stop();
	}

	@Test
	public void appStartOpensTheIdentityAndMonitoringScopes() {
		assertTrue(IdentityModuleInjectionManager.getInstance().get(TokenProvider.class) instanceof AppAuthTokenProvider);
		assertTrue(MonitoringInjectionManager.getInstance().get(PythiaMonitoringLogger.class) instanceof PythiaLoggerHelper);
	}

	@Test
	public void loginRunsTheCodeFlowToAStoredTokenAndOpensTheAccounts() throws Exception {
		// A lifetime of 3600 s is well past AppAuth's 60 s margin, so the token counts as valid
		// for the whole test.
		startLoginServer(3600);
		Intent next = signIn("merchant1", "s3cret");
		assertEquals(OpbActivity.class.getName(), next.getComponent().getClassName());
		String token = authManager().getCachedToken();
		assertTrue(oauth.isValidAccessToken(token));
		// The stored login is kept: the login screen now goes straight to the accounts
		OAuthActivity again = Robolectric.buildActivity(OAuthActivity.class).setup().get();
		assertEquals(OpbActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongLoginShowsTheCodesErrorAndReportsTheFailedStep() throws Exception {
		startLoginServer(3600);
		// signIn returns null when the login screen shows a toast instead of opening another
		// screen.
		assertNull(signIn("merchant1", "wrong"));
		assertEquals(app.getString(R.string.oauth_error), ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isAuthorized(app));
		// The monitoring event reaches the monitoring logger
		assertTrue(logged("Mobile Login Steps").contains("failed_step=auth"));
	}

	@Test
	public void getTokenReturnsTheStoredTokenWhileItLasts() throws Exception {
		startLoginServer(3600);
		signIn("merchant1", "s3cret");
		assertEquals(authManager().getCachedToken(), getToken());
	}

	@Test
	public void getTokenRefreshesAnExpiredTokenAndReportsIt() throws Exception {
		startLoginServer(30); // within AppAuth's 60 s margin: expired at once
		signIn("merchant1", "s3cret");
		String old = authManager().getCachedToken();
		// The saved token already counts as expired, so this call must go to the server and
		// refresh it.
		Object token = getToken();
		assertNotEquals(old, token);
		assertTrue(oauth.isValidAccessToken((String) token));
		assertEquals(token, authManager().getCachedToken());
		assertTrue(logged("Mobile Identity Token Refresh").contains("success=true"));
	}

	@Test
	public void refusedRefreshIsUnrecoverableAndClearsTheLogin() throws Exception {
		startLoginServer(30);
		signIn("merchant1", "s3cret");
		// Once the server has ended the user's sessions, the saved refresh token is refused.
		oauth.endSessions("merchant1");
		assertEquals(TokenError.UnrecoverableError.INSTANCE, getToken());
		assertFalse(authManager().isAuthenticated());
		// The lock was released: the next call answers (now without any refresh token)
		assertEquals(TokenError.UnrecoverableError.INSTANCE, getToken());
	}

	@Test
	public void unreachableLoginServerGivesANetworkErrorAndKeepsTheLogin() throws Exception {
		startLoginServer(30);
		signIn("merchant1", "s3cret");
		oauth.stop();
		// Setting the field to null keeps tearDown from stopping the server again. The refresh
		// then cannot connect, and the login must survive that.
		oauth = null;
		assertEquals(TokenError.NetworkError.INSTANCE, getToken());
		assertTrue(authManager().isAuthenticated());
	}

	@Test
	public void authErrorHelperMapsAppAuthErrors() {
		AuthErrorHelper helper = new AuthErrorHelper();
		// NETWORK_ERROR maps to NetworkError. Authorization-request and token-request errors map
		// to UnrecoverableError, except that INVALID_GRANT maps to GenericError.
		assertEquals(TokenError.NetworkError.INSTANCE, helper.getTokenErrorFromException(AuthorizationException.GeneralErrors.NETWORK_ERROR));
		assertEquals(TokenError.UnrecoverableError.INSTANCE, helper.getTokenErrorFromException(AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR));
		assertEquals(TokenError.UnrecoverableError.INSTANCE, helper.getTokenErrorFromException(AuthorizationException.TokenRequestErrors.INVALID_REQUEST));
		assertEquals(TokenError.GenericError.INSTANCE, helper.getTokenErrorFromException(AuthorizationException.TokenRequestErrors.INVALID_GRANT));
		// A plain Exception that only wraps NETWORK_ERROR as its cause is not itself an
		// AuthorizationException, so it maps to GenericError.
		assertEquals(TokenError.GenericError.INSTANCE, helper.getTokenErrorFromException(new Exception(AuthorizationException.GeneralErrors.NETWORK_ERROR)));
		assertEquals(LoginFlowError.NetworkError.INSTANCE, helper.getLoginFlowErrorFromException(AuthorizationException.GeneralErrors.NETWORK_ERROR));
		assertEquals(LoginFlowError.InvalidToken.INSTANCE, helper.getLoginFlowErrorFromException(AuthorizationException.GeneralErrors.ID_TOKEN_VALIDATION_ERROR));
		assertEquals(LoginFlowError.GenericError.INSTANCE, helper.getLoginFlowErrorFromException(AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED));
		// A null exception is accepted and maps to GenericError.
		assertEquals(LoginFlowError.GenericError.INSTANCE, helper.getLoginFlowErrorFromException(null));
	}

	@Test
	public void accountsScreenFindsTheMerchantAccountAndBalanceAndOpensTheProducts() throws Exception {
		startLoginServer(3600);
		BankApiServer bank = new BankApiServer(new File("stubs/bankapi/bank.json"), oauth::isValidAccessToken);
		// The bank's port is whatever start returned. The trailing slash is part of the saved base
		// URL.
		AppUtils.pref(app, "bankApiUrl", "http://127.0.0.1:" + bank.start() + "/", false);
		AppUtils.pref(app, "bankId", "acme-bank", false);
		try {
			Intent next = signIn("merchant1", "s3cret");
			OpbActivity accounts = Robolectric.buildActivity(OpbActivity.class, next).setup().get();
			// The accounts screen loads its data over HTTP before it opens the products screen, so
			// the test polls rather than checking at once.
			Intent products = waitFor(() -> shadowOf(accounts).getNextStartedActivity());
			assertEquals(ProductScreen.class.getName(), products.getComponent().getClassName());
			// These expected values are the ones in stubs/bankapi/bank.json for this login.
			assertEquals("Found:M-4410", ((TextView) accounts.findViewById(R.id.private_accounts_json)).getText().toString());
			assertEquals("acc-m1", AppConfig.merchantAccountId);
			assertEquals("1250.75 CAD", AppConfig.merchantBalance + " " + AppConfig.merchantCurrency);
			assertEquals("M-4410", AppUtils.pref(app, "keyMer", "", true));
			assertEquals("1", AppUtils.pref(app, "Subscribed", "", true));
		} finally {
			bank.stop();
		}
	}

	// --- helpers ---

	void startLoginServer(int tokenSeconds) throws Exception {
		// The map holds the only user and password the server accepts; the second argument is the
		// token lifetime in seconds.
		oauth = new OAuthServer(Map.of("merchant1", "s3cret"), tokenSeconds);
		oauth.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(oauth.trustingSocketFactory());
		AppUtils.pref(app, "oauthIssuerUrl", oauth.getIssuer(), false);
	}

	/**
	 * Logs in on the login screen (what OpbActivity's "login" menu opens), playing the browser: the login form is sent
	 * to the server, whose redirect goes to AppAuth's redirect receiver as the browser would hand it. Returns what the
	 * login screen opened then, or null.
	 */
	Intent signIn(String user, String password) throws Exception {
		OAuthActivity login = Robolectric.buildActivity(OAuthActivity.class).setup().get();
		// The login screen starts AppAuth's management activity for a result under
		// AuthManager.RC_AUTH.
		ShadowActivity.IntentForResult auth = waitFor(() -> shadowOf(login).getNextStartedActivityForResult());
		assertEquals(AuthManager.RC_AUTH, auth.requestCode);
		// Takes the same start off the plain started-activity queue, so the final poll sees only
		// what the login screen opens after the result.
		shadowOf(login).getNextStartedActivity();
		ActivityController<AuthorizationManagementActivity> management =
				Robolectric.buildActivity(AuthorizationManagementActivity.class, auth.intent).setup();
		Intent browser = shadowOf(management.get()).getNextStartedActivity();
		assertEquals(BROWSER, browser.getPackage());
		// The login page URL gets the user and password added as query parameters, which is the
		// request the form would send.
		Uri form = browser.getData().buildUpon().appendQueryParameter("username", user)
				.appendQueryParameter("password", password).build();
		HttpURLConnection page = (HttpURLConnection) new URL(form.toString()).openConnection();
		// Redirects are not followed so the 302 can be checked and its Location read; that
		// Location carries the authorization response.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// AppAuth's receiver turns the redirect URI into an intent aimed at the management
		// activity.
		Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).create().get();
		// The management activity is taken through the same lifecycle as when the browser closes.
		// It then handles the new intent and finishes with a result.
		management.pause().stop().newIntent(shadowOf(receiver).getNextStartedActivity()).restart().resume();
		// The management activity's result code and intent reach the login screen as its activity
		// result.
		shadowOf(login).receiveResult(auth.intent, shadowOf(management.get()).getResultCode(),
				shadowOf(management.get()).getResultIntent());
		Intent[] next = {null};
		// Polls until the login screen starts something or a toast shows. The expression yields
		// true or null because waitFor treats null as not ready yet.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null ? true : null);
		return next[0];
	}

	/** What TokenProvider.getToken answers: the token, or the TokenError. */
	Object getToken() throws Exception {
		// The one-element array lets the anonymous callback store its answer, because a captured
		// local must stay effectively final.
		Object[] answer = {null};
		IdentityModuleInjectionManager.getInstance().get(TokenProvider.class).getToken(new TokenProvider.TokenCallback() {
			@Override
			public void onSuccess(String accessToken) {
				answer[0] = accessToken;
			}

			@Override
			public void onError(TokenError error) {
				answer[0] = error;
			}
		});
		// The callback may answer later on the looper, so the answer is polled.
		return waitFor(() -> answer[0]);
	}

	AuthManager authManager() {
		return IdentityModuleInjectionManager.getInstance().get(AuthManager.class);
	}

	/** The monitoring logger's lines with the message. */
	static String logged(String message) {
		// Gathers every line logged under the tag "Pythia" that contains the message, one per
		// line. If nothing matches the result is empty, so contains checks on it fail.
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pythia"))
			if (item.msg.contains(message))
				lines.append(item.msg).append('\n');
		return lines.toString();
	}

	/** A browser on the device: AppAuth opens its authorization page in one. */
	/** A browser on the device (AppAuth opens its login page in one); the start command's device has it too. */
	public static void installBrowser(Context app) {
		PackageInfo info = new PackageInfo();
		info.packageName = BROWSER;
		info.signatures = new Signature[] {new Signature("0102")};
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		// The filter makes the fake browser resolve for http and https VIEW intents with the
		// BROWSABLE and DEFAULT categories.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	/**
	 * The loop makes 400 tries about 25 ms apart, so it gives up after roughly 10 s. Each try
	 * first idles the main looper so posted callbacks run, and the first non-null answer wins.
	 */
	static <T> T waitFor(Supplier<T> answer) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = answer.get();
			if (value != null)
				return value;
			Thread.sleep(25);
		}
		throw new AssertionError("no answer");
	}
}
