/*
 * Helpers shared by both test classes: they pump the main looper while polling, take the GoogleMap
 * straight from a screen's map fragment, and build Stations and marker-title lists for assertions.
 */
package com.SyvaLio.JejuBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.SyvaLio.JejuBus.Station.Station;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/** Plays the device's part for the tests: main-thread callbacks and a running main looper. */
public class TestSupport {

    /** Retrofit calls back on the main thread only on a Dalvik VM, as on a device. */
    public static void useMainThreadCallbacks(){
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Building a Retrofit.Builder is what makes Retrofit look at the VM name; the real name is
        // put back on the next line.
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds 25 ms apart, about 5 s, each draining the main looper; a condition
        // already true costs no wait.
        for(int i = 0; i < 200 && !condition.getAsBoolean(); i++){
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static GoogleMap map(Activity activity){
        // Reads the fragment's public map field instead of getMapAsync, so a test can inspect it
        // at any point.
        return ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).map;
    }

    public static List<String> titles(GoogleMap map){
        List<String> titles = new ArrayList<>();
        for(Marker marker : map.markers) titles.add(marker.options.title);
        return titles;
    }

    public static Station station(String name, double latitude, double longitude) throws JSONException {
        return new Station(new JSONObject().put("station_name", name).put("latitude", latitude).put("longitude", longitude));
    }
}
