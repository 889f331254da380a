// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /**
     * Works before maps initialize; the SDK's factory then throws.
     */
    public static CameraUpdate newLatLng(LatLng latLng){
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom){
        return new CameraUpdate(latLng, zoom);
    }
}
