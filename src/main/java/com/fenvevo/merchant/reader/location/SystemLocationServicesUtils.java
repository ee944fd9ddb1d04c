/*
 * Static helper around the system location manager; the private constructor prevents instances.
 */
package com.fenvevo.merchant.reader.location;

import java.util.List;

public final class SystemLocationServicesUtils {

    private SystemLocationServicesUtils() {
    }

    /**
     * The names of the system location providers that are switched on.
     */
    public static List<String> getEnabledProviders(android.location.LocationManager systemLocationManager) {
        // true limits the list to providers that are enabled.
        return systemLocationManager.getProviders(true);
    }
}
