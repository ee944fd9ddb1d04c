/*
 * init stores the API URL, then opens a reader scope under the monitoring scope once and binds the
 * location services into it. Instance, get and inject then serve objects from that scope, so init
 * must come first.
 */
package com.fenvevo.merchant.reader;

import android.content.Context;

import com.fenvevo.base.analytics.di.MonitoringInjectionManager;
import com.fenvevo.merchant.reader.location.GoogleLocationServicesManager;
import com.fenvevo.merchant.reader.location.LocationManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * Holds the reader module's scope. It is a child of the monitoring scope, so the remote
 * configuration, analytics tracker and monitoring logger bound there are found here too.
 */
public class ReaderModuleCoreState {

    private static ReaderModuleCoreState sInstance;
    private static String sApiTriangleUrl;

    private final Scope mScope;

    private ReaderModuleCoreState(Scope scope) {
        mScope = scope;
    }

    /**
     * Opens the reader scope once. apiTriangleUrl is the base URL of the reader API, from the app's
     * settings.
     */
    public static synchronized ReaderModuleCoreState init(Context context, String apiTriangleUrl) {
        // The URL is stored on every call, before the once-only check, so a later init replaces it
        // even though the scope is kept.
        sApiTriangleUrl = apiTriangleUrl;
        if (sInstance == null) {
            final Context appContext = context.getApplicationContext();
            // Makes sure the parent scope exists, with its modules installed, before the child
            // scope is opened under it.
            MonitoringInjectionManager.init(appContext);
            Scope scope = Toothpick.openScopes(MonitoringInjectionManager.class, ReaderModuleCoreState.class);
            Module module = new Module();
            // The Google Play services clients and the system location service come from providers
            // built on the application context, never on the activity that was passed in.
            module.bind(SettingsClient.class)
                    .toProviderInstance(() -> LocationServices.getSettingsClient(appContext));
            module.bind(FusedLocationProviderClient.class)
                    .toProviderInstance(() -> LocationServices.getFusedLocationProviderClient(appContext));
            module.bind(android.location.LocationManager.class)
                    .toProviderInstance(() -> (android.location.LocationManager)
                            appContext.getSystemService(Context.LOCATION_SERVICE));
            // singletonInScope gives one GoogleLocationServicesManager for the life of the reader
            // scope, shared by everything resolved here.
            module.bind(LocationManager.class).to(GoogleLocationServicesManager.class).singletonInScope();
            scope.installModules(module);
            sInstance = new ReaderModuleCoreState(scope);
        }
        return sInstance;
    }

    /**
     * Throws instead of initialising, because it has no context to initialise with.
     */
    public static ReaderModuleCoreState Instance() {
        if (sInstance == null) {
            throw new IllegalStateException("ReaderModuleCoreState.init(context, url) was not called");
        }
        return sInstance;
    }

    public static String getApiTriangleUrl() {
        return sApiTriangleUrl;
    }

    public <T> T get(Class<T> clazz) {
        return mScope.getInstance(clazz);
    }

    public void inject(Object target) {
        Toothpick.inject(target, mScope);
    }
}
