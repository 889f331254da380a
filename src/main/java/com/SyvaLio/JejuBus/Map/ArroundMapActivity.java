/*
 * Shows bus stations near a point on a map. onCreate loads the map asynchronously and onResume
 * starts a GPS tracker. onMapReady then centres on the tracker's position and, one second later,
 * asks the server for nearby stations. A long press anywhere moves the search point there and
 * repeats the request. requestStationList fills the shared list from the JSON reply, and
 * setStationMap redraws one marker per station plus a circle round the search point, keeping the
 * marker-to-station map in step so a tapped info window can open the arrival screen for that
 * station. The isLoading and isDestroyed flags keep one request in flight and stop late replies
 * from touching a closed screen.
 */
package com.SyvaLio.JejuBus.Map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.JejuBus.Arrival.ArrivalActivity;
import com.SyvaLio.JejuBus.Common.AD;
import com.SyvaLio.JejuBus.Common.ApiService;
import com.SyvaLio.JejuBus.Common.GPSTracker;
import com.SyvaLio.JejuBus.Common.InsetsUtil;
import com.SyvaLio.JejuBus.R;
import com.SyvaLio.JejuBus.Station.Station;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ArroundMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private RelativeLayout rootLayout;
    private RelativeLayout loadingLayout;

    private GoogleMap map;

    /**
     * Stations from the latest parsed reply; the reply callback clears it first and setStationMap
     * reads it.
     */
    private ArrayList<Station> list;
    /**
     * Links each drawn marker to its station so an info-window tap can find the station; it is
     * rebuilt together with the map markers.
     */
    private HashMap<Marker, Station> markers;
    private GPSTracker gpsTracker;

    /**
     * Search point; these starting values centre the camera until onMapReady or a long press
     * replaces them.
     */
    private double latitude = 33.488968;
    private double longitude = 126.498371;
    /**
     * Radius of the drawn circle in metres; it is only drawn and is not sent with the request.
     */
    private double distance = 500;

    /**
     * True from the start of a request until its callback runs, so a long press made during a
     * request is ignored.
     */
    private boolean isLoading = false;
    /**
     * Set in onDestroy; the network and timer callbacks check it and return before touching the
     * views of a finished activity.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround_map);

        rootLayout = findViewById(R.id.rootLayout);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("주변정류소");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        // Inflated once, then added to rootLayout only while a request runs and removed by either
        // callback.
        loadingLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_loading, null);

        list = new ArrayList<Station>();
        markers = new HashMap<Marker, Station>();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        LinearLayout adLayout = findViewById(R.id.adLayout);
        AD.getInstance().setAD1(this, adLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check starts the tracker once for the activity's life rather than on every
        // resume; onMapReady reads it only if it exists by then.
        if(gpsTracker == null){
            gpsTracker = new GPSTracker(getApplicationContext());
            gpsTracker.startGPS();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(gpsTracker != null){
            gpsTracker.stopGPS();
        }
        isDestroyed = true;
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
        // Returns true for every item, so any item other than home is also treated as handled,
        // with no action.
        return true;
    }

    private void requestStationList(){
        // Returns at once while a request is in flight, so the loading view is never added twice.
        if(isLoading) return;
        isLoading = true;

        rootLayout.addView(loadingLayout);
        // coordinates are sent Base64-encoded
        String encodedLatitude = Base64.encodeToString(Double.toString(latitude).getBytes(), Base64.DEFAULT);
        String encodedLongitude = Base64.encodeToString(Double.toString(longitude).getBytes(), Base64.DEFAULT);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.baseUrl(this))
                .build();

        Callback<ResponseBody> callback = new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply that arrives after onDestroy is dropped without any view work.
                if(isDestroyed) return;
                isLoading = false;
                rootLayout.removeView(loadingLayout);

                // A missing body or one that cannot be read or parsed leaves the map as it was, as a
                // failed call does.
                list.clear();
                if(response.body() != null) {
                    try {
                        // string() reads the whole body; an IOException there returns before any
                        // redraw.
                        String body = response.body().string();
                        try {
                            // The reply must be a JSON array of station objects, and each element
                            // becomes a Station. A parse error part way through leaves list
                            // holding only the stations read so far, and they are not drawn.
                            JSONArray array = new JSONArray(body);
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                Station c = new Station(object);
                                list.add(c);
                            }
                        } catch (JSONException e) {
                            return;
                        }
                    } catch (IOException e) {
                        return;
                    }
                } else {
                    return;
                }

                // Reached only after the whole array has parsed; an empty array removes every
                // marker and draws just the circle.
                setStationMap();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isDestroyed) return;
                // A failed call only clears the loading state; markers from earlier results stay
                // on the map.
                isLoading = false;
                rootLayout.removeView(loadingLayout);
            }
        };

        ApiService client = retrofit.create(ApiService.class);
        Call<ResponseBody> call = client.getArroundStationList(encodedLatitude, encodedLongitude);
        call.enqueue(callback);
    }

    private void setStationMap(){
        // Clearing the map and the marker map together keeps every marker key pointing at a
        // station from the current list.
        map.clear();
        markers.clear();

        for(Station station : list){
            // Station coordinates are stored as strings and are parsed to doubles here.
            LatLng latLng = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));
            Marker m = map.addMarker(new MarkerOptions().position(latLng).title(station.getStationName()));
            markers.put(m, station);
        }

        // Circle centred on the search point with a translucent fill and a transparent stroke, so
        // only the shaded area marks the searched region.
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .fillColor(Color.parseColor("#335AAEFF"))
                .strokeColor(Color.parseColor("#00000000"))
                .radius(distance);
        map.addCircle(circleOptions);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        LatLng latLng = new LatLng(latitude, longitude);
        // The camera first goes to the default point at zoom 16, so the map has a view even when
        // no tracker exists yet.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        // The my-location layer is switched on only when fine location permission is already
        // granted; this screen does not ask for it.
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            map.setMyLocationEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
        }

        // The tracker exists only if onResume ran before the map was ready; without it no
        // automatic search happens and the user must long press.
        if(gpsTracker != null){
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();

            LatLng pos = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 16));

            // One-shot delay of 1000 ms before the first search. The task runs on the timer's own
            // thread, so it cancels the timer to end that thread and posts the request to the UI
            // thread, where views may be changed.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    if(isDestroyed) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestStationList();
                        }
                    });
                }
            }, 1000);
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Every marker here comes from setStationMap, so the lookup finds the station that
                // marker was drawn for.
                Station s = markers.get(marker);
                Intent intent = new Intent(ArroundMapActivity.this, ArrivalActivity.class);
                intent.putExtra("station", s);
                startActivity(intent);
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The long-pressed point becomes the new search point and circle centre; the
                // camera pans to it and keeps its current zoom.
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                requestStationList();
            }
        });

    }
}
