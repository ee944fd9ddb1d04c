/*
 * Answers location questions through Google Play services' fused provider and settings client.
 * areLocationServicesEnabled checks the device settings against the same low-power request used
 * for updates, asks the user through the activity to fix a resolvable failure, and reports the
 * outcome to the listener. requestLocationUpdates and the callback share mIsUpdating and
 * mLatestLocation: the first fix received is cached and updates stop at once. getLatestLocation
 * returns that cache, or falls back to the last known location while nothing is cached.
 */
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.text.format.DateUtils;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;

import analytics.RemoteConfiguration;

import logging.Logger;

import java.util.Objects;

import javax.inject.Inject;

/**
 * This class fetches the location data from Google Location Services Api.
 */
public class GoogleLocationServicesManager implements LocationManager {

    /**
     * Two minutes, or 120000 ms, used as the update interval and also for the settings check.
     */
    private static final long LOCATION_SCAN_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 2;

    @Inject
    public RemoteConfiguration mRemoteConfiguration;

    @Inject
    public LocationServicesHealthTracker mLocationServicesHealthTracker;

    private FusedLocationProviderClient mFusedLocationProviderClient;
    private SettingsClient mSettingsClient;
    /**
     * Cache of the last fix, set by the update callback or by updateLatestLocation, and read by
     * getLatestLocation and hasRecentLocation.
     */
    private Location mLatestLocation;
    private LocationCallback mLocationCallback;

    private android.location.LocationManager mSystemLocationManager;
    /**
     * True from a requestLocationUpdates call until the matching removal, so a repeated request or
     * a repeated stop does nothing.
     */
    private boolean mIsUpdating;
    /**
     * Set when a resolution dialog is launched; it lets the next failed check on Android 10 accept
     * the enabled system providers instead of prompting again.
     */
    private boolean mHasTriedResolvingLocationServicesFailure;

    @Inject
    public GoogleLocationServicesManager(SettingsClient settingsClient,
                                         FusedLocationProviderClient fusedLocationProviderClient,
                                         android.location.LocationManager systemLocationManager) {

        // Fills the @Inject fields from the module's core scope before anything else in the
        // constructor runs.
        ReaderModuleCoreState.Instance().inject(this);

        mSettingsClient = settingsClient;
        mFusedLocationProviderClient = fusedLocationProviderClient;
        mSystemLocationManager = systemLocationManager;
        // Must run here so that mLocationCallback exists before any request or removal uses it.
        setLocationCallback();
    }

    private LocationRequest buildRequest() {
        LocationRequest request = new LocationRequest();
        // Low-power priority favours battery over accuracy; this one request drives both the
        // updates and the settings check.
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        request.setInterval(LOCATION_SCAN_INTERVAL);
        return request;
    }

    private void stopLocationUpdates() {
        if (mIsUpdating) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mIsUpdating = false;
        }
    }

    /**
     * Reads both tasks at once without waiting. A task that has not completed reports
     * unsuccessful, which leaves mLatestLocation untouched, and the cached value, possibly null,
     * is returned either way.
     */
    private Location updateLatestLocation() {
        final Task<LocationAvailability> task = mFusedLocationProviderClient.getLocationAvailability();
        if (task.isSuccessful() && task.getResult().isLocationAvailable()) {
            final Task<Location> lastLocationTask = mFusedLocationProviderClient.getLastLocation();
            if (lastLocationTask.isSuccessful()) {
                mLatestLocation = lastLocationTask.getResult();
            }
        }
        return mLatestLocation;
    }

    @Override
    public void areLocationServicesEnabled(final LocationStatusListener listener,
                                           final Activity activity) {

        // Each check counts toward the health tracker's malfunction threshold, but only while the
        // remote flag is on.
        if (mRemoteConfiguration
                .boolForIdentifier("location_services_malfunction_reporting_enabled")) {
            mLocationServicesHealthTracker.reportCheckingLocationServices();
        }

        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(buildRequest())
                .build();
        Task<LocationSettingsResponse> checkResponse = mSettingsClient.checkLocationSettings(settingsRequest);
        checkResponse.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                final LocationSettingsStates settings = locationSettingsResponse.getLocationSettingsStates();
                listener.onStatus(settings.isLocationUsable(), false);
            }
        });
        checkResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                e.getMessage();
                // A resolvable failure with an activity gets a resolution dialog. Without an
                // activity, or for any other failure, the listener gets false with its second flag
                // true.
                if (activity != null && e instanceof ResolvableApiException) {

                    // On Android 10, after a resolution attempt, trust the enabled system providers
                    // instead of the settings check
                    if (mHasTriedResolvingLocationServicesFailure &&
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q &&
                            !SystemLocationServicesUtils.getEnabledProviders(mSystemLocationManager).isEmpty()) {
                        // Cleared so that a later failure prompts the user again rather than
                        // trusting the providers twice in a row.
                        mHasTriedResolvingLocationServicesFailure = false;
                        listener.onStatus(true, false);
                        return;
                    }

                    try {
                        // Set before launching, so the follow-up check made after the dialog takes
                        // the Android 10 branch above.
                        mHasTriedResolvingLocationServicesFailure = true;
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The user's choice comes back through the activity's result handling, not
                        // through this callback.
                        resolvable.startResolutionForResult(activity, 10);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Logger.log("Could not show dialog " + sendEx.getMessage());
                        listener.onStatus(false, true);
                        return;
                    } catch (RuntimeException | Error unexpected) {
                        listener.onStatus(false, false);
                        throw unexpected;
                    }
                    // This check answers false while the dialog is showing; only a later check,
                    // made after the user responds, can report true.
                    listener.onStatus(false, false);
                } else {
                    listener.onStatus(false, true);
                }
            }
        });
    }

    @Override
    public Location getLatestLocation() {
        Objects.toString(mLatestLocation);
        // Once a location is cached it is returned as it is. The fallback runs only while the
        // cache is null, so after that only the update callback replaces the value.
        return mLatestLocation != null ? mLatestLocation : updateLatestLocation();
    }

    @Override
    public void requestLocationUpdates() {
        // This guard stops a second call from registering the same callback twice.
        if (!mIsUpdating) {
            mIsUpdating = true;

            LocationRequest request = buildRequest();

            mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);
        }
    }

    @Override
    public void startLocationScanning(boolean isPersistentScanningEnabled) {
        // With the flag set, updates are requested even when a location is cached; without it,
        // they are requested only when none is cached. In both cases the callback stops updates
        // after its first result.
        if (isPersistentScanningEnabled) {
            requestLocationUpdates();
        } else {
            if (!hasRecentLocation()) {
                requestLocationUpdates();
            }
        }
    }

    private void setLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) return;

                // Keeps only the newest location in the batch and then stops updates, so each
                // request yields a single cached fix.
                mLatestLocation = locationResult.getLastLocation();
                Objects.toString(mLatestLocation);
                stopLocationUpdates();
            }
        };
    }

    @Override
    public void endLocationScanning() {
        stopLocationUpdates();
    }

    public LocationCallback getLocationCallback() {
        return mLocationCallback;
    }

    @Override
    public boolean hasRecentLocation() {
        // Any cached location counts, whatever its age, because no timestamp is compared.
        return mLatestLocation != null;
    }
}
