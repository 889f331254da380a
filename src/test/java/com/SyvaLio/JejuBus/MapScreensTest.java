/*
 * Starts each map screen under Robolectric with chosen extras and checks what it draws on the
 * GoogleMap of its map fragment, which keeps markers, polylines, circles and the camera where a
 * test can read them. start builds the intent, runs the activity up to resumed and then drains the
 * main looper, because onMapReady is posted and nothing is drawn before it runs. Info-window taps
 * are fired on the map and answered by reading the intent the screen started.
 */
package com.SyvaLio.JejuBus;

import static com.SyvaLio.JejuBus.TestSupport.map;
import static com.SyvaLio.JejuBus.TestSupport.station;
import static com.SyvaLio.JejuBus.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.JejuBus.Arrival.ArrivalActivity;
import com.SyvaLio.JejuBus.Map.ArroundMapActivity;
import com.SyvaLio.JejuBus.Map.StationMapActivity;
import com.SyvaLio.JejuBus.Map.StopMapActivity;
import com.SyvaLio.JejuBus.Stop.Stop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @Before
    public void setUp(){
        // Done before any screen builds a Retrofit client, so that client posts its callbacks to
        // the main looper.
        TestSupport.useMainThreadCallbacks();
    }

    private static <T extends AppCompatActivity> ActivityController<T> start(Class<T> type, String extra, Serializable value){
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if(extra != null) intent.putExtra(extra, value);
        // setup() runs create, start, postCreate, resume and visible, so the map fragment has
        // posted its onMapReady by now.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Stop stop(int seq, String isExistBus, double latitude) throws Exception {
        // Titles come out as seq and name, so stop(3, ...) is "3. S3"; longitude is fixed at
        // 126.5.
        return new Stop(new JSONObject().put("stop_seq", seq).put("is_exist_bus", isExistBus)
                .put("station_name", "S" + seq).put("latitude", latitude).put("longitude", 126.5));
    }

    private static ArrayList<Stop> stops(Stop... stops){
        return new ArrayList<>(Arrays.asList(stops));
    }

    @Test
    public void stationScreenShowsTheStation() throws Exception {
        StationMapActivity activity = start(StationMapActivity.class, "station", station("제주도청", 33.48895, 126.49812)).get();
        GoogleMap map = map(activity);

        assertEquals("지도", activity.getSupportActionBar().getTitle());
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("제주도청", marker.options.title);
        assertEquals(33.48895, marker.options.position.latitude, 1e-9);
        assertEquals(126.49812, marker.options.position.longitude, 1e-9);
        assertTrue(marker.infoWindowShown);
        assertEquals(33.48895, map.cameraTarget.latitude, 1e-9);
        assertEquals(16, map.cameraZoom, 0);
    }

    @Test
    public void routeScreenDrawsTheStopsInListOrder() throws Exception {
        StopMapActivity activity = start(StopMapActivity.class, "stopList",
                stops(stop(1, "0", 33.1), stop(2, "0", 33.2), stop(3, "2", 33.3), stop(4, "0", 33.4))).get();
        GoogleMap map = map(activity);

        assertEquals("지도", activity.getSupportActionBar().getTitle());
        // The first and last entries of the list get the start and end labels ahead of "seq.
        // name"; the two middle stops get none.
        assertEquals(Arrays.asList("[기점] 1. S1", "2. S2", "3. S3", "[종점] 4. S4"), titles(map));
        // Icons follow is_exist_bus: "0" keeps the default marker (null icon) on an end stop and
        // gets pin in between, while the "2" of stop 3 gets bus2.
        assertNull(map.markers.get(0).options.icon);
        assertEquals(R.drawable.pin, map.markers.get(1).options.icon.resourceId);
        assertEquals(R.drawable.bus2, map.markers.get(2).options.icon.resourceId);
        assertNull(map.markers.get(3).options.icon);
        assertEquals(1, map.polylines.size());
        // One polyline joins every stop in list order, so point i lies at latitude 33.1 + 0.1 × i;
        // point 2, for example, is 33.3.
        assertEquals(4, map.polylines.get(0).points.size());
        for(int i = 0; i < 4; i++){
            assertEquals(33.1 + i * 0.1, map.polylines.get(0).points.get(i).latitude, 1e-9);
        }
        // The route opens on its first stop at zoom 12, wider than the 16 of the single-station
        // screen.
        assertEquals(33.1, map.cameraTarget.latitude, 1e-9);
        assertEquals(12, map.cameraZoom, 0);

        // Stops with a bus keep the end labels and get the bus icon.
        map = map(start(StopMapActivity.class, "stopList", stops(stop(7, "1", 33.1), stop(8, "3", 33.2))).get());
        assertEquals(Arrays.asList("[기점] 7. S7", "[종점] 8. S8"), titles(map));
        // "1" and "3" also give bus2, so on end stops as well a value other than "0" replaces the
        // default marker.
        assertEquals(R.drawable.bus2, map.markers.get(0).options.icon.resourceId);
        assertEquals(R.drawable.bus2, map.markers.get(1).options.icon.resourceId);
    }

    @Test
    public void routeScreenWithoutStopsDrawsNothing(){
        GoogleMap map = map(start(StopMapActivity.class, null, null).get());
        assertTrue(map.markers.isEmpty() && map.polylines.isEmpty());
        map = map(start(StopMapActivity.class, "stopList", new ArrayList<Stop>()).get());
        assertTrue(map.markers.isEmpty() && map.polylines.isEmpty());
    }

    @Test
    public void infoWindowOpensArrivalOfThatStation() throws Exception {
        StationMapActivity stationScreen = start(StationMapActivity.class, "station", station("제주시청", 33.4996, 126.5312)).get();
        StopMapActivity routeScreen = start(StopMapActivity.class, "stopList", stops(stop(1, "0", 33.1), stop(2, "1", 33.2))).get();

        // Fires the info-window listener the screen set; the screen is expected to start
        // ArrivalActivity for the tapped marker's station.
        map(stationScreen).tapInfoWindow(map(stationScreen).markers.get(0));
        Intent intent = shadowOf(stationScreen).getNextStartedActivity();
        assertEquals(ArrivalActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so its title proves which Station the extra
        // carried.
        ArrivalActivity arrival = Robolectric.buildActivity(ArrivalActivity.class, intent).setup().get();
        assertEquals("제주시청", arrival.getSupportActionBar().getTitle());

        // Marker 1 is stop 2, so "S2" shows the route screen sends the tapped stop's Station, not
        // the first.
        map(routeScreen).tapInfoWindow(map(routeScreen).markers.get(1));
        intent = shadowOf(routeScreen).getNextStartedActivity();
        arrival = Robolectric.buildActivity(ArrivalActivity.class, intent).setup().get();
        assertEquals("S2", arrival.getSupportActionBar().getTitle());
    }

    @Test
    public void upClosesEachScreenAndMyLocationFollowsThePermission() throws Exception {
        // Without the permission first: a grant on the shadow application lasts for the rest of
        // the test, so the other order could not check the denied case.
        for(boolean granted : new boolean[]{false, true}){
            if(granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityController<ArroundMapActivity> nearby = start(ArroundMapActivity.class, null, null);
            AppCompatActivity[] screens = {
                    nearby.get(),
                    start(StationMapActivity.class, "station", station("제주도청", 33.48895, 126.49812)).get(),
                    start(StopMapActivity.class, "stopList", stops(stop(1, "0", 33.1))).get()};
            for(AppCompatActivity screen : screens){
                assertEquals(granted, map(screen).myLocationEnabled);
                assertFalse(screen.isFinishing());
                shadowOf(screen).clickMenuItem(android.R.id.home);
                assertTrue(screen.isFinishing());
            }
            nearby.destroy();
        }
    }
}
