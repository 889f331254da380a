// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    /** null keeps the zoom as it is. */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom){
        this.target = target;
        this.zoom = zoom;
    }
}
