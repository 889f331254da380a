/*
 * Registers itself for updates from both providers and keeps one Location, seeded from a last
 * known fix and then replaced by each fix delivered through onLocationChanged. startGPS must run
 * before the getters mean anything; stopGPS unregisters it.
 */
package com.SyvaLio.JejuBus.Common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device position through the GPS and network providers. The getters give the
 * latest fix, or 0 before there is one.
 */
public class GPSTracker implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private Context context;
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context){
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startGPS(){
        // Without the fine-location permission it returns before registering, so the getters stay
        // at 0.
        if(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        for(String provider : PROVIDERS){
            // Asks for a fix every 1000 ms with no minimum distance; callbacks come on the looper
            // of the calling thread.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
            Location last = locationManager.getLastKnownLocation(provider);
            // Only an empty field is seeded, so when both providers have a last fix the GPS one
            // wins, and a second startGPS keeps what it already has.
            if(location == null && last != null){
                location = last;
            }
        }
    }

    public void stopGPS(){
        locationManager.removeUpdates(this);
    }

    public double getLatitude(){
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude(){
        return location == null ? 0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    // Devices below API 30 call these too.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
