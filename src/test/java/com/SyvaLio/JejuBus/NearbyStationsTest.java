/*
 * Runs the nearby-station search against a real HTTP server that answers getArroundStationList.
 * setUp points the saved base URL at that server, grants fine location and feeds the location
 * manager a fix, all before the nearby screen is built, so each is in place when the screen
 * starts; tearDown destroys the screen and then stops the server. Tests wait with idleUntil, since
 * answers arrive on an HTTP thread and reach the screen through the main looper.
 */
package com.SyvaLio.JejuBus;

import static com.SyvaLio.JejuBus.TestSupport.idleUntil;
import static com.SyvaLio.JejuBus.TestSupport.map;
import static com.SyvaLio.JejuBus.TestSupport.station;
import static com.SyvaLio.JejuBus.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.SyvaLio.JejuBus.Arrival.ArrivalActivity;
import com.SyvaLio.JejuBus.Map.ArroundMapActivity;
import com.SyvaLio.JejuBus.Map.StationMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import busapi.BusApiServer;

/** Nearby stations through the bus API stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class NearbyStationsTest {

    private HttpServer server;
    private ActivityController<ArroundMapActivity> nearby;

    @Before
    public void setUp() throws Exception {
        TestSupport.useMainThreadCallbacks();
        // Port 0 has the system pick a free port, which getAddress then reports.
        server = BusApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bus/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.4880);
        fix.setLongitude(126.4970);
        // Sets the GPS provider's last known location as well as notifying listeners, so a tracker
        // started later still picks this fix up.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        nearby = Robolectric.buildActivity(ArroundMapActivity.class).setup();
    }

    @After
    public void tearDown(){
        nearby.destroy();
        server.stop(0);
    }

    private static void assertCircle(GoogleMap map, double latitude, double longitude){
        CircleOptions circle = map.circles.get(0);
        assertEquals(latitude, circle.center.latitude, 1e-9);
        assertEquals(longitude, circle.center.longitude, 1e-9);
        // 500 m is also the distance within which BusApiServer returns stations.
        assertEquals(500, circle.radius, 0);
    }

    /** The station screen on 제주도청, its map ready. */
    private static StationMapActivity openStationScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationMapActivity.class)
                .putExtra("station", station("제주도청", 33.48895, 126.49812));
        StationMapActivity activity = Robolectric.buildActivity(StationMapActivity.class, intent).setup().get();
        idleUntil(() -> map(activity).markers.size() == 1);
        return activity;
    }

    /** The layout holds three views; the loading view is added as a fourth. */
    private static boolean loading(Activity activity){
        return ((ViewGroup) activity.findViewById(R.id.rootLayout)).getChildCount() == 4;
    }

    @Test
    public void searchesAroundTheGpsFix() throws Exception {
        GoogleMap map = map(nearby.get());
        // Waits for the search answer, which the main looper only delivers when idleUntil runs it.
        idleUntil(() -> !map.markers.isEmpty());

        assertEquals("주변정류소", nearby.get().getSupportActionBar().getTitle());
        // Only these two stations of the server's data lie within 500 m of the fix at 33.4880,
        // 126.4970.
        assertEquals(Arrays.asList("제주도청", "제주도청 맞은편"), titles(map));
        assertCircle(map, 33.4880, 126.4970);
        assertEquals(33.4880, map.cameraTarget.latitude, 1e-9);
        assertEquals(16, map.cameraZoom, 0);

        // Taps the second marker, so the arrival title shows that each marker carries its own
        // Station.
        map.tapInfoWindow(map.markers.get(1));
        Intent intent = shadowOf(nearby.get()).getNextStartedActivity();
        ArrivalActivity arrival = Robolectric.buildActivity(ArrivalActivity.class, intent).setup().get();
        assertEquals("제주도청 맞은편", arrival.getSupportActionBar().getTitle());
    }

    @Test
    public void searchesAroundALongPress() throws Exception {
        GoogleMap map = map(nearby.get());
        idleUntil(() -> !map.markers.isEmpty());
        map.longPress(new LatLng(33.4996, 126.5312));
        // The loading view shows at once and the camera has moved to the press before any answer.
        assertTrue(loading(nearby.get()));
        assertEquals(126.5312, map.cameraTarget.longitude, 1e-9);
        // The fix's markers are cleared and replaced by the single station near the pressed point.
        idleUntil(() -> titles(map).equals(Collections.singletonList("제주시청")));
        assertCircle(map, 33.4996, 126.5312);

        StationMapActivity stationScreen = openStationScreen();
        GoogleMap stationMap = map(stationScreen);
        stationMap.longPress(new LatLng(33.4997, 126.5143));
        assertTrue(loading(stationScreen));
        // A second press while loading moves the camera but sends nothing.
        stationMap.longPress(new LatLng(33.5068, 126.4927));
        assertEquals(126.4927, stationMap.cameraTarget.longitude, 1e-9);
        idleUntil(() -> !loading(stationScreen));
        // Leaves time for an answer to a second request, had one been sent, so the titles then
        // show only the first press was searched.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("제주버스터미널"), titles(stationMap));
    }

    @Test
    public void failedSearchOnlyRemovesTheLoadingView() throws Exception {
        StationMapActivity stationScreen = openStationScreen();
        GoogleMap map = map(stationScreen);
        server.stop(0);

        map.longPress(new LatLng(33.4997, 126.5143));
        assertTrue(loading(stationScreen));
        idleUntil(() -> !loading(stationScreen));
        // The marker from before the press is still there, so a failed search leaves the map
        // uncleared.
        assertEquals(Collections.singletonList("제주도청"), titles(map));
    }
}
