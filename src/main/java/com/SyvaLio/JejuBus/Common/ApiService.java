package com.SyvaLio.JejuBus.Common;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The bus API. Coordinates go Base64-encoded.
 */
public interface ApiService {

    @GET("getArroundStationList")
    Call<ResponseBody> getArroundStationList(@Query("latitude") String latitude, @Query("longitude") String longitude);
}
