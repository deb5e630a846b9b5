/*
 * Declares the Retrofit endpoints, with paths relative to the base URL set in RetrofitModule.
 */
package com.sm.api;

import com.sm.pojo.TrackInfo;
import com.sm.pojo.api.BaseResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("user/test")
    Call<BaseResult<String>> test();

    /**
     * The three arguments go into the query string as wxid, platform and appver.
     */
    @GET("track/get")
    Call<BaseResult<ArrayList<TrackInfo>>> getTracks(@Query("wxid") String wxid, @Query("platform") String platform, @Query("appver") String appver);

}
