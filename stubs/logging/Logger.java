// Stand-in for the reader SDK's logging facade (logging.Logger), also used by the identity and network
// modules (com.fenvevo.*): static levels written to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Reader";

    private Logger() {
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
