/*
 * Sets only the title: onCreate reads back the serialized Station and shows its station_name
 * property in the action bar; map screens start it from a tapped info window.
 */
package com.SyvaLio.JejuBus.Arrival;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.SyvaLio.JejuBus.Station.Station;

/**
 * Arrival screen of the station passed in the "station" extra; its title names the station.
 */
public class ArrivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Station station = (Station) getIntent().getSerializableExtra("station");
        getSupportActionBar().setTitle(station.getStationName());
    }
}
