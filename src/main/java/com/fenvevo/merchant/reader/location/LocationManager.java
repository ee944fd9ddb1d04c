/*
 * Contract for the reader module's location source. It checks settings asynchronously through a
 * listener, starts and stops scanning (optionally persistent), and reports the latest fix and
 * whether it is recent.
 */
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.location.Location;

/**
 * Gives the device location to the reader module.
 */
public interface LocationManager {

    /**
     * Checks the location settings; the listener gets whether location is usable, and whether the
     * problem cannot be resolved.
     */
    void areLocationServicesEnabled(LocationStatusListener listener, Activity activity);

    Location getLatestLocation();

    void requestLocationUpdates();

    void startLocationScanning(boolean isPersistentScanningEnabled);

    void endLocationScanning();

    boolean hasRecentLocation();
}
