// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), whose renderer
// lives in Google Play services, a host these machines lack; written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
