/*
 * Copies a JSON object into a map of strings at construction, so the Station serializes into an
 * intent without keeping the JSONObject, which is not Serializable.
 */
package com.SyvaLio.JejuBus.Station;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One bus station as the bus API sends it. Every value of its JSON object is kept as a string
 * (station_id, station_name, latitude, longitude, ...).
 */
public class Station implements Serializable {

    private HashMap<String, String> properties = new HashMap<String, String>();

    public Station(JSONObject object){
        Iterator<String> keys = object.keys();
        while(keys.hasNext()){
            String key = keys.next();
            // optString turns numbers into text, so a latitude put as 33.48895 reads back as
            // "33.48895".
            properties.put(key, object.optString(key));
        }
    }

    public String getProperty(String key){
        return properties.get(key);
    }

    public String getStationName(){
        return getProperty("station_name");
    }
}
