package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for gms' GoogleApiAvailabilityLight: Google Play services are missing here. */
public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the device and always returns SERVICE_MISSING.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
