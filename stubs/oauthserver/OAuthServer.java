// Stand-in for the OAuth 2.0 / OpenID Connect login server that the identity module (AppAuthManager,
// AppAuthTokenProvider) logs merchants in with: see the class comment below.
package oauthserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the merchant login server. It speaks HTTPS (AppAuth opens https URLs only) on
 * 127.0.0.1 with a self-signed certificate for 127.0.0.1 that keytool makes at start; a device
 * trusting that certificate connects with trustingSocketFactory(). It serves:
 * - /.well-known/openid-configuration: the discovery document naming the endpoints below;
 * - /authorize: the login page. Without credentials it answers a form; with username and password
 *   it checks them against its users and redirects to the client's redirect_uri with a one-time code
 *   and the state, or with error=access_denied;
 * - /token: the authorization_code grant (the code, with the client_id, redirect_uri and PKCE
 *   verifier of its authorization request) and the refresh_token grant, answered with an access
 *   token lasting the given seconds and a refresh token. A wrong code is refused with invalid_grant,
 *   a wrong or ended refresh token with invalid_request (the refusal the app's AuthErrorHelper takes
 *   as unrecoverable).
 * Nobody is signed in but through the login form with a known user's password.
 */
public class OAuthServer implements HttpHandler {
	private static final char[] PASS = "oauthserver".toCharArray();
	private static KeyStore certificate;

	private final Map<String, String> users;  // username -> password
	private final int lifetime;  // seconds an access token lasts
	private final Map<String, Map<String, String>> codes = new HashMap<String, Map<String, String>>();
	private final Map<String, String> refreshTokens = new HashMap<String, String>();  // token -> username
	private final Map<String, Long> accessTokens = new HashMap<String, Long>();  // token -> expiry (ms)
	private final Map<String, String> owners = new HashMap<String, String>();  // access token -> username
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private KeyStore keyStore;

	public OAuthServer(Map<String, String> users, int lifetimeSeconds) {
		this.users = users;
		this.lifetime = lifetimeSeconds;
	}

	/** Starts on 127.0.0.1 and a free port; returns the port. */
	public int start() throws Exception {
		keyStore = certificate();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASS);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	/** The server's key and self-signed certificate for 127.0.0.1, made once by keytool. */
	private static synchronized KeyStore certificate() throws Exception {
		if (certificate != null)
			return certificate;
		File store = File.createTempFile("oauthserver", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS),
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0)
			throw new IllegalStateException("keytool could not make the server certificate");
		KeyStore made = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			made.load(in, PASS);
		}
		store.delete();
		return certificate = made;
	}

	public String getIssuer() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A socket factory that trusts this server's certificate, as a device with it installed does. */
	public SSLSocketFactory trustingSocketFactory() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		return tls.getSocketFactory();
	}

	/** Whether the token was issued here and has not expired or been ended (for the APIs it guards). */
	public synchronized boolean isValidAccessToken(String token) {
		Long expiry = accessTokens.get(token);
		return expiry != null && expiry > System.currentTimeMillis();
	}

	/** Ends every session of the user, as the server's administrator would: its tokens stop working. */
	public synchronized void endSessions(String username) {
		refreshTokens.values().removeIf(username::equals);
		accessTokens.keySet().removeIf(token -> username.equals(owners.get(token)));
	}

	@Override
	public void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/.well-known/openid-configuration")) {
				String issuer = getIssuer();
				send(ex, 200, "{\"issuer\":\"" + issuer + "\",\"authorization_endpoint\":\"" + issuer + "/authorize\","
						+ "\"token_endpoint\":\"" + issuer + "/token\",\"jwks_uri\":\"" + issuer + "/jwks\","
						+ "\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],"
						+ "\"id_token_signing_alg_values_supported\":[\"RS256\"],"
						+ "\"scopes_supported\":[\"openid\",\"offline\",\"classic\"],"
						+ "\"grant_types_supported\":[\"authorization_code\",\"refresh_token\"],"
						+ "\"code_challenge_methods_supported\":[\"S256\",\"plain\"]}");
			} else if (path.equals("/jwks")) {
				// The key set is always empty, unlike an OpenID Connect provider, whose JWKS lists
				// the public keys its ID tokens are signed with, as the discovery document above
				// claims for RS256.
				send(ex, 200, "{\"keys\":[]}");
			} else if (path.equals("/authorize")) {
				authorize(ex, form(ex.getRequestURI().getRawQuery()));
			} else if (path.equals("/token") && ex.getRequestMethod().equals("POST")) {
				token(ex, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else {
				send(ex, 404, "{\"error\":\"not_found\"}");
			}
		} catch (Exception e) {
			send(ex, 500, "{\"error\":\"server_error\"}");
		}
	}

	private void authorize(HttpExchange ex, Map<String, String> q) throws Exception {
		String redirect = q.get("redirect_uri");
		if (redirect == null || q.get("client_id") == null) {
			send(ex, 400, "{\"error\":\"invalid_request\"}");
			return;
		}
		String state = q.get("state") == null ? "" : "&state=" + encode(q.get("state"));
		String separator = redirect.contains("?") ? "&" : "?";
		if (!"code".equals(q.get("response_type"))) {
			redirect(ex, redirect + separator + "error=unsupported_response_type" + state);
		} else if (q.get("username") == null) {
			StringBuilder page = new StringBuilder("<html><body><form method=\"get\" action=\"/authorize\">");
			for (Map.Entry<String, String> e : q.entrySet())
				page.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"")
						.append(e.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append("\"/>");
			page.append("User <input name=\"username\"/> Password <input type=\"password\" name=\"password\"/>"
					+ "<input type=\"submit\" value=\"Log in\"/></form></body></html>");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			send(ex, 200, page.toString());
		} else if (!users.containsKey(q.get("username")) || !users.get(q.get("username")).equals(q.get("password"))) {
			redirect(ex, redirect + separator + "error=access_denied&error_description="
					+ encode("Wrong user name or password") + state);
		} else {
			String code = newToken();
			synchronized (this) {
				// Codes kept here never expire and stay until they are redeemed, unlike RFC 6749,
				// under which a server expires an authorization code shortly after issuing it.
				codes.put(code, q);
			}
			redirect(ex, redirect + separator + "code=" + code + state);
		}
	}

	private void token(HttpExchange ex, Map<String, String> f) throws Exception {
		String username;
		String refresh;
		synchronized (this) {
			if ("authorization_code".equals(f.get("grant_type"))) {
				Map<String, String> request = codes.remove(f.get("code"));  // a code is used once
				if (request == null || !request.get("client_id").equals(f.get("client_id"))
						|| !request.get("redirect_uri").equals(f.get("redirect_uri"))
						|| !verifierMatches(request, f.get("code_verifier"))) {
					// A reused code is only refused here, while RFC 6749 says the server should
					// also revoke the tokens already issued from that code when it can.
					send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown or used code\"}");
					return;
				}
				username = request.get("username");
				refresh = newToken();
				refreshTokens.put(refresh, username);
			} else if ("refresh_token".equals(f.get("grant_type"))) {
				refresh = f.get("refresh_token");
				username = refreshTokens.get(refresh);
				if (username == null) {
					// RFC 6749 names invalid_grant for a refresh token that is unknown, expired or
					// revoked, but this stub answers invalid_request instead.
					send(ex, 400, "{\"error\":\"invalid_request\",\"error_description\":\"Unknown refresh token\"}");
					return;
				}
			} else {
				send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
				return;
			}
		}
		String access = newToken();
		synchronized (this) {
			accessTokens.put(access, System.currentTimeMillis() + lifetime * 1000L);
			owners.put(access, username);
		}
		// The reply has no id_token and no Cache-Control: no-store header, unlike an OpenID
		// Connect provider, which returns an ID token for the openid scope, and RFC 6749, which
		// requires that header on token replies.
		send(ex, 200, "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":" + lifetime
				+ ",\"refresh_token\":\"" + refresh + "\"}");
	}

	/** PKCE: the verifier must be the one the code_challenge of the authorization request was made from. */
	private static boolean verifierMatches(Map<String, String> request, String verifier) throws Exception {
		String challenge = request.get("code_challenge");
		if (challenge == null)
			return true;
		if (verifier == null)
			return false;
		// RFC 7636 makes plain the default when code_challenge_method is absent, but here any
		// method other than plain, an absent one included, is checked as S256.
		if ("plain".equals(request.get("code_challenge_method")))
			return challenge.equals(verifier);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
		return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
	}

	private String newToken() {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return fields;
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static void redirect(HttpExchange ex, String location) throws java.io.IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private static void send(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (!ex.getResponseHeaders().containsKey("Content-Type"))
			ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
