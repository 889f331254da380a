/*
 * Shows one station, passed in the intent as "station", as a marker with its info window open, and
 * lets a long press search for stations round the pressed point. onMapReady draws that marker,
 * centres the camera and installs the listeners. A long press stores the point and calls
 * requestStationList, whose callback parses the JSON reply into list and hands it to
 * setStationMap. setStationMap clears the whole map, including the starting station's marker, and
 * redraws the result with a circle. It keeps markers in step so an info-window tap opens the
 * arrival screen for the station behind that marker. The isLoading and isDestroyed flags keep one
 * request in flight and drop replies after the activity closes.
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StationMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private RelativeLayout rootLayout;
    private RelativeLayout loadingLayout;
    /**
     * Station read from the intent in onCreate; onMapReady parses its latitude and longitude
     * strings.
     */
    private Station station;
    private GoogleMap map;

    private ArrayList<Station> list;
    private HashMap<Marker, Station> markers;

    /**
     * Search point, zero until the first long press. A long press is the only caller of
     * requestStationList, so a request always carries a pressed point.
     */
    private double latitude, longitude;
    /**
     * Circle radius in metres, used only for drawing.
     */
    private double distance = 500;

    /**
     * True while a request is pending; it blocks further long-press requests until a callback
     * clears it.
     */
    private boolean isLoading = false;
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_map);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("지도");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InsetsUtil.applySystemBarInsets(findViewById(R.id.rootLayout));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs on the main thread after onCreate returns, so station, list and markers,
        // assigned below, are set by then.
        mapFragment.getMapAsync(this);

        station = (Station) getIntent().getSerializableExtra("station");
        rootLayout = findViewById(R.id.rootLayout);
        loadingLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_loading, null);

        list = new ArrayList<Station>();
        markers = new HashMap<Marker, Station>();

        LinearLayout adLayout = findViewById(R.id.adLayout);
        AD.getInstance().setAD1(this, adLayout);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        LatLng latLng = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));
        Marker m = map.addMarker(new MarkerOptions().position(latLng).title(station.getStationName()));
        // The starting station is registered too, so tapping its info window opens its arrivals
        // before any search.
        markers.put(m, station);
        // Opens the info window at once, so the station name shows without a tap.
        m.showInfoWindow();

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Station s = markers.get(marker);
                Intent intent = new Intent(StationMapActivity.this, ArrivalActivity.class);
                intent.putExtra("station", s);
                startActivity(intent);
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The pressed point becomes the search point and circle centre; the camera pans
                // there at its current zoom.
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                requestStationList();
            }
        });

        // The my-location layer is enabled only if fine location permission is already granted; no
        // permission prompt is shown here.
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
    protected void onDestroy() {
        super.onDestroy();
        // Both network callbacks check this, so a late reply does not touch views.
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
        // Every item counts as handled; only home acts, by closing the screen.
        return true;
    }

    private void requestStationList(){
        // Ignores presses while a request is pending, so the loading view is added only once.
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
                // Replies that arrive after onDestroy are discarded before any view work.
                if(isDestroyed) return;
                isLoading = false;
                rootLayout.removeView(loadingLayout);

                // A missing body or one that cannot be read or parsed leaves the map as it was, as a
                // failed call does.
                list.clear();
                if(response.body() != null) {
                    try {
                        String body = response.body().string();
                        try {
                            // The reply is parsed as a JSON array, one Station per element. A
                            // JSONException returns with list holding only the elements read so
                            // far and the map unchanged.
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

                // Only a fully parsed array reaches the redraw; an empty array removes every
                // marker and leaves just the circle.
                setStationMap();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isDestroyed) return;
                // A failure removes the loading view and allows the next request; the map keeps
                // its markers.
                isLoading = false;
                rootLayout.removeView(loadingLayout);
            }
        };

        ApiService client = retrofit.create(ApiService.class);
        Call<ResponseBody> call = client.getArroundStationList(encodedLatitude, encodedLongitude);
        call.enqueue(callback);
    }

    private void setStationMap(){
        // map.clear() also removes the starting station's marker, so after a search only the
        // returned stations are shown, and markers is reset to match.
        map.clear();
        markers.clear();

        for(Station station : list){
            LatLng latLng = new LatLng(Double.parseDouble(station.getProperty("latitude")), Double.parseDouble(station.getProperty("longitude")));
            Marker m = map.addMarker(new MarkerOptions().position(latLng).title(station.getStationName()));
            markers.put(m, station);
        }

        // Translucent fill with a transparent stroke around the search point, with radius
        // distance.
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .fillColor(Color.parseColor("#335AAEFF"))
                .strokeColor(Color.parseColor("#00000000"))
                .radius(distance);
        map.addCircle(circleOptions);
    }
}
