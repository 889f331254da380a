/*
 * Builds a Station from the whole JSON object, so stop values and station values share one map:
 * getProperty reads both, and getStation passes the lot to code wanting a Station.
 */
package com.SyvaLio.JejuBus.Stop;

import com.SyvaLio.JejuBus.Station.Station;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One stop of a bus route. Its JSON object holds the stop's own values (stop_seq, is_exist_bus)
 * beside those of the station it stands at.
 */
public class Stop implements Serializable {

    private Station station;

    public Stop(JSONObject object){
        station = new Station(object);
    }

    public String getProperty(String key){
        return station.getProperty(key);
    }

    public Station getStation(){
        return station;
    }
}
