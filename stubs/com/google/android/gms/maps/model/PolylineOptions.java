// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    /**
     * Both default to 0 in this stub, while the Maps SDK starts color at opaque black and width at
     * 10.
     */
    public int color;
    public float width;

    public PolylineOptions add(LatLng point){
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color){
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width){
        this.width = width;
        return this;
    }
}
