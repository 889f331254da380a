// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;
    /** null is the default marker. */
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position){
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title){
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon){
        this.icon = icon;
        return this;
    }
}
