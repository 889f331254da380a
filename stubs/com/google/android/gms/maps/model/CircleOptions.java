// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

public class CircleOptions {
    public LatLng center;
    public int fillColor;
    /**
     * Defaults to 0, transparent, where the SDK's default stroke is black.
     */
    public int strokeColor;
    public double radius;

    public CircleOptions center(LatLng center){
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color){
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color){
        strokeColor = color;
        return this;
    }

    public CircleOptions radius(double radius){
        this.radius = radius;
        return this;
    }
}
