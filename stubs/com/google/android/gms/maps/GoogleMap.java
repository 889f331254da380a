// Stand-in for the Google Maps SDK (no registry serves it here): it draws nothing and keeps what
// the app hands it, where a run can read it.
// A run fires the gestures of a user with longPress and tapInfoWindow.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;
    public boolean myLocationEnabled;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    public void moveCamera(CameraUpdate update){
        cameraTarget = update.target;
        if(update.zoom != null) cameraZoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options){
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing, where the SDK's addCircle returns the Circle drawn.
     */
    public void addCircle(CircleOptions options){
        circles.add(options);
    }

    /**
     * Returns nothing, where the SDK's addPolyline returns a Polyline.
     */
    public void addPolyline(PolylineOptions options){
        polylines.add(options);
    }

    public void clear(){
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    /**
     * Takes no permission check; the SDK throws SecurityException without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled){
        myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener){
        onInfoWindowClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener){
        onMapLongClickListener = listener;
    }

    public void longPress(LatLng latLng){
        if(onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(latLng);
    }

    public void tapInfoWindow(Marker marker){
        if(onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }
}
