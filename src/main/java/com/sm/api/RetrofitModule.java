/*
 * Builds one shared Retrofit client and one ApiService lazily and keeps them in static fields.
 * getInstance must run before getAPIService, because only getInstance creates the Retrofit object.
 * init clears both, so the next getInstance rebuilds them with the stored domain.
 */
package com.sm.api;

import android.content.Context;

import com.sm.sfjtp.localsetting.SPModule;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitModule {
    private static String baseURL = "http://api.example:8997/";
    private static ApiService apiService;
    private static RetrofitModule instance;
    private static Retrofit retrofit;
    private static Context context;

    /**
     * After this, the base is SPModule's rest domain, read when the Retrofit instance is next built.
     */
    public static void init(Context c) {
        context = c;
        // Clearing both singletons forces new objects to be built against the new base URL instead
        // of reusing the old ones.
        instance = null;
        apiService = null;
    }

    public static RetrofitModule getInstance() {
        if (instance == null) {
            instance = new RetrofitModule();
            // Retrofit requires the base URL to end with "/", so the domain from SPModule must end
            // with it too.
            retrofit = new Retrofit.Builder().baseUrl(context == null ? baseURL : SPModule.getRestDomain(context)).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return instance;
    }

    public ApiService getAPIService() {
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
