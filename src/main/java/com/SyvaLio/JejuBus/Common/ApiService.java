/*
 * Declares the one Retrofit call of the bus API and reads its base URL from the app's private
 * "settings" preferences.
 */
package com.SyvaLio.JejuBus.Common;

import android.content.Context;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The bus API. Coordinates go Base64-encoded.
 */
public interface ApiService {

    /**
     * The base URL setting that the map screens read; a run points it at another server.
     */
    static String baseUrl(Context context){
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("api_base_url", "https://api.example/bus/");
    }

    /**
     * Hands back the raw response body; parsing it is left to the caller.
     */
    @GET("getArroundStationList")
    Call<ResponseBody> getArroundStationList(@Query("latitude") String latitude, @Query("longitude") String longitude);
}
