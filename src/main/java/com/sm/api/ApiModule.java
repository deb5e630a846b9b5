/*
 * Fetches the track list from the server with a blocking Retrofit call, so it has to run off the
 * main thread.
 */
package com.sm.api;

import com.sm.pojo.TrackInfo;
import com.sm.pojo.api.BaseResult;
import com.sm.sfjtp.BuildConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ApiModule {

    public static ArrayList<TrackInfo> getTracks(String wxid) {
        ArrayList<TrackInfo> list=new ArrayList<>();

        // The app's version code is sent as text together with the platform "android".
        String appver = String.valueOf(BuildConfig.VERSION_CODE);
        Call<BaseResult<ArrayList<TrackInfo>>> call=RetrofitModule.getInstance().getAPIService().getTracks(wxid,"android",appver);
        Response<BaseResult<ArrayList<TrackInfo>>> response;
        try {
            response = call.execute();
            BaseResult<ArrayList<TrackInfo>> baseResult = response.body();
            list= baseResult.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


}
