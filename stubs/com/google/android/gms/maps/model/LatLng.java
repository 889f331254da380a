// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Keeps both as given; the SDK clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
