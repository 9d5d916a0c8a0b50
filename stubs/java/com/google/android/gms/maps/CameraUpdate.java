// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), whose renderer
// lives in Google Play services, a host these machines lack; written from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera target and zoom, made by CameraUpdateFactory. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
