// Stand-in for the Bluetooth shelf-label (ESL) SDK's password store: the connect password of each tag,
// kept by MAC address in the app's preferences.
package common;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthHelper {

    private static AuthHelper instance;
    private final SharedPreferences prefs;

    private AuthHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("esl_auth", Context.MODE_PRIVATE);
    }

    public static synchronized AuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHelper(context);
        }
        return instance;
    }

    /** The password saved for this tag, "" when none was saved. */
    public String getPassword(String mac) {
        return prefs.getString(mac, "");
    }

    public void savePassword(String mac, String password) {
        prefs.edit().putString(mac, password).apply();
    }
}
