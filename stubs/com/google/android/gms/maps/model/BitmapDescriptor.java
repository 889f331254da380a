// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId){
        this.resourceId = resourceId;
    }
}
