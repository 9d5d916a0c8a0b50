// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), whose renderer
// lives in Google Play services, a host these machines lack; written from the app's calls.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to load; returns ConnectionResult.SUCCESS (0) as the real one does. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
