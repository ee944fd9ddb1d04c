/*
 * Static client for a bank REST API. Each public call names an HTTP method and a path relative to
 * the saved base URL. call sends the request with the cached OAuth bearer token and returns the
 * parsed JSON object. Account paths and request bodies take their ids from the static fields,
 * which callers must fill before using them. init must run first, since it loads the base URL that
 * call requires; isAuthorized and clearCredentials run it themselves.
 */
package config;

import android.content.Context;
import android.net.Uri;

import com.fenvevo.identity.auth.AuthManager;
import com.fenvevo.identity.di.IdentityModuleInjectionManager;
import com.quavinor.simpay.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import zg.NetworkException;

/**
 * Client of the bank-account API (accounts, merchant, balances, transactions, gift cards) and the
 * account values the screens read back. The API's base URL and the bank id are settings
 * ("bankApiUrl", "bankId"); calls carry the access token of the identity module's OAuth login.
 */
public class AppConfig {

    public static String merchantId;
    public static String merchantAccountId;
    public static String cardNumber;
    public static String cardAccountId;
    public static String merchantBalance;
    public static String merchantCurrency;
    public static String cardBalance;
    public static String cardCurrency;
    public static String userName;
    public static String userId;
    public static String bankId;

    /**
     * Set only by init and null before that; call refuses to send anything while it is null or
     * empty.
     */
    private static String apiUrl;

    /**
     * Reads the settings and opens the identity scope; the API calls need both.
     */
    public static void init(Context context) {
        apiUrl = AppUtils.pref(context, "bankApiUrl", "", true);
        bankId = AppUtils.pref(context, "bankId", "", true);
        // Initialising the identity module here lets authManager look up AuthManager afterwards.
        IdentityModuleInjectionManager.init(context);
    }

    public static boolean isAuthorized(Context context) {
        init(context);
        return authManager().isAuthenticated();
    }

    public static void clearCredentials(Context context) {
        init(context);
        authManager().clear();
    }

    public static JSONObject getUser() throws NetworkException {
        return call("GET", "user", null);
    }

    public static JSONObject getAccounts() throws NetworkException {
        return call("GET", "accounts", null);
    }

    public static JSONObject getMerchant() throws NetworkException {
        return call("GET", "merchant", null);
    }

    public static JSONObject getBalance() throws NetworkException {
        // Uri.encode escapes the id as a single path segment, so characters such as a slash in it
        // cannot add a path level.
        return call("GET", "accounts/" + Uri.encode(merchantAccountId), null);
    }

    public static JSONObject getMerchantTransactions() throws NetworkException {
        return call("GET", "accounts/" + Uri.encode(merchantAccountId) + "/transactions", null);
    }

    public static JSONObject getGiftCardTransactions() throws NetworkException {
        return call("GET", "accounts/" + Uri.encode(cardAccountId) + "/transactions", null);
    }

    /**
     * The body is merchantBody, so the sale is tied to the merchant account held in
     * merchantAccountId.
     */
    public static JSONObject sellGiftCard() throws NetworkException {
        return call("POST", "giftcards", merchantBody());
    }

    public static JSONObject getGiftCardBalance() throws NetworkException {
        return call("GET", "accounts/" + Uri.encode(cardAccountId), null);
    }

    public static JSONObject reloadGiftCard() throws NetworkException {
        return call("POST", "accounts/" + Uri.encode(cardAccountId) + "/reload", merchantBody());
    }

    public static JSONObject redeemGiftCard() throws NetworkException {
        return call("POST", "accounts/" + Uri.encode(cardAccountId) + "/redeem", merchantBody());
    }

    public static JSONObject getBankList() throws NetworkException {
        return call("GET", "banks", null);
    }

    public static JSONObject getAccountAccess() throws NetworkException {
        return call("GET", "accounts/" + Uri.encode(merchantAccountId) + "/access", null);
    }

    private static AuthManager authManager() {
        return IdentityModuleInjectionManager.getInstance().get(AuthManager.class);
    }

    private static JSONObject merchantBody() {
        // Builds {"merchant_account_id": id} from the field's current value at call time.
        return new JSONObject(Collections.singletonMap("merchant_account_id", merchantAccountId));
    }

    private static JSONObject call(String method, String path, JSONObject body)
            throws NetworkException {
        if (apiUrl == null || apiUrl.isEmpty()) {
            throw new NetworkException("The bank API URL is not set");
        }
        // A trailing slash is added only when missing: a base of x/api or x/api/ both give
        // x/api/accounts for the path "accounts".
        String base = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // When no token is cached, the header is left out, the request goes without
            // authorization, and the returned status decides the outcome.
            String token = authManager().getCachedToken();
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The UTF-8 JSON body is written and its stream closed before getResponseCode,
                // which completes the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 becomes a NetworkException; for example, a 404 gives
            // "HTTP 404 for GET accounts".
            if (status < 200 || status >= 300) {
                throw new NetworkException("HTTP " + status + " for " + method + " " + path);
            }
            // The reply must be a JSON object; a top-level array fails with JSONException and is
            // rethrown below as NetworkException.
            return new JSONObject(read(connection.getInputStream()));
        } catch (IOException e) {
            throw new NetworkException(method + " " + path + " failed", e);
        } catch (JSONException e) {
            throw new NetworkException(method + " " + path + " did not answer JSON", e);
        } finally {
            // disconnect runs on every path, including the ones that throw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream once it is fully read. The 4096-byte chunks collect
        // in memory and are decoded as UTF-8 only at the end, so a character split across two
        // chunks still decodes whole.
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
