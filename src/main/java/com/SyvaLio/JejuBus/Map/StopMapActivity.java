/*
 * Draws a bus route on a map from the list of stops passed in the intent as "stopList". onMapReady
 * centres on the first stop, adds one marker per stop in list order and joins their positions with
 * a single polyline. Titles carry the stop_seq value and the station name, with the first and last
 * stops prefixed. Stops whose is_exist_bus value is not "0" get the bus icon. markers links each
 * marker to its station so an info-window tap opens the arrival screen for that station.
 */
package com.SyvaLio.JejuBus.Map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.JejuBus.Arrival.ArrivalActivity;
import com.SyvaLio.JejuBus.Common.AD;
import com.SyvaLio.JejuBus.Common.InsetsUtil;
import com.SyvaLio.JejuBus.R;
import com.SyvaLio.JejuBus.Station.Station;
import com.SyvaLio.JejuBus.Stop.Stop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class StopMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * Stops in the order the caller sent them; the first and last positions decide the start and
     * end labels.
     */
    private ArrayList<Stop> list;
    /**
     * Maps each marker to the station of its stop for the info-window listener.
     */
    private HashMap<Marker, Station> markers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_map);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("지도");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Unchecked cast of the serialized extra; a missing extra leaves list null, which
        // onMapReady handles by drawing nothing.
        list = (ArrayList<Stop>) getIntent().getSerializableExtra("stopList");

        markers = new HashMap<Marker, Station>();
        LinearLayout adLayout = findViewById(R.id.adLayout);
        AD.getInstance().setAD1(this, adLayout);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // With no stops the method returns before setting the camera, the listener or the location
        // layer, leaving an empty map.
        if(list == null || list.isEmpty()) return;
        Station s = list.get(0).getStation();
        LatLng latLng = new LatLng(Double.parseDouble(s.getProperty("latitude")), Double.parseDouble(s.getProperty("longitude")));
        // Zoom 12 shows a wider area than the zoom 16 used by the station map screens.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

        // One polyline is built across the loop and added once after it, drawing a translucent
        // line through the stops in list order.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#33ff4848"));
        polylineOptions.width(10);

        int size = list.size();
        for(int i=0; i < size; i++){
            Stop stop = list.get(i);
            Station station = stop.getStation();
            LatLng latLng2 = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));

            // For a stop whose is_exist_bus equals "0", the first and last stops keep the default
            // marker and the rest use the pin icon.
            if(stop.getProperty("is_exist_bus").equals("0")){
                // i is checked against 0 before size-1, so a one-stop list is labelled as the
                // start.
                if(i==0){
                    Marker m = map.addMarker(new MarkerOptions().position(latLng2).title("[기점] " + stop.getProperty("stop_seq") + ". " + station.getStationName()));
                    markers.put(m, station);
                } else if(i==size-1){
                    Marker m = map.addMarker(new MarkerOptions().position(latLng2).title("[종점] " + stop.getProperty("stop_seq") + ". " + station.getStationName()));
                    markers.put(m, station);
                } else {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin);
                    Marker m = map.addMarker(new MarkerOptions().position(latLng2).title(stop.getProperty("stop_seq") + ". " + station.getStationName()).icon(bitmapDescriptor));
                    markers.put(m, station);
                }
            } else {

                // Any other is_exist_bus value follows the same title rules, but every such stop,
                // ends included, gets the bus icon. For example, a middle stop with stop_seq "5"
                // gets the title "5. " followed by the station name.
                String title = "";
                if(i==0){
                    title = "[기점] " + stop.getProperty("stop_seq") + ". " + station.getStationName();
                } else if(i==size-1){
                    title = "[종점] " + stop.getProperty("stop_seq") + ". " + station.getStationName();
                } else {
                    title = stop.getProperty("stop_seq") + ". " + station.getStationName();
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus2);
                Marker m = map.addMarker(new MarkerOptions().position(latLng2).title(title).icon(bitmapDescriptor));
                markers.put(m, station);
            }


            // Every stop adds its point, whatever its marker, so the line passes through all
            // stops.
            polylineOptions.add(latLng2);
        }

        map.addPolyline(polylineOptions);

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Station s = markers.get(marker);
                Intent intent = new Intent(StopMapActivity.this, ArrivalActivity.class);
                intent.putExtra("station", s);
                startActivity(intent);
            }
        });

        // The my-location layer is enabled only if fine location permission was already granted.
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }
        // Returns true for every item; only home acts.
        return true;
    }
}
