// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
package com.google.android.gms.maps.model;

public class Marker {
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options){
        this.options = options;
    }

    public void showInfoWindow(){
        infoWindowShown = true;
    }
}
