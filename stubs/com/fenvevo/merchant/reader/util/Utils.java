// Stand-in for the SumUp merchant (card reader) SDK's utility class, not on Maven Central: a string
// resource of the app, read without a Context through the running application.
package com.fenvevo.merchant.reader.util;

import android.app.Application;

public final class Utils {

    private Utils() {
    }

    public static String getString(int resId) {
        return application().getString(resId);
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
