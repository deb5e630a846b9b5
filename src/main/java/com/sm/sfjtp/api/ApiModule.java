/*
 * Every public call builds its query or JSON body, passes it to call, and turns the returned data
 * element into a typed result with one shared Gson. call resolves the path against the rest domain
 * and adds the query parameters. It sends a POST with the body or else a GET, then unwraps the
 * code/data envelope. The OkHttpClient and the Gson are static and shared by all calls.
 */
package com.sm.sfjtp.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sm.sfjtp.bean.SvrRecommend;
import com.sm.sfjtp.bean.req.ScoreFeedbackReq;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.SPModule;
import com.sm.utils.LogPrinter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the content server's current API. Every call blocks, so callers run it on a worker
 * thread and post the result themselves. The base is SPModule's rest domain, read on each call,
 * so changing the setting takes effect at once. Replies are {"code":0,"msg":"...","data":...};
 * any other code, HTTP status or I/O error counts as a failure: an empty result or false.
 */
public class ApiModule {

    /**
     * state 1: the request starts (result null); state 2: it is done (result set).
     */
    public interface APIRequestListener<T> {
        void onEvent(int state, T result);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson gson = new Gson();
    /**
     * One client serves every call, so OkHttp can reuse its connections; connecting times out
     * after 15 s, and reads and writes after 20 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private static Context appContext;

    /**
     * Gives the context that the rest-domain setting is read with. The Application calls it in
     * onCreate; until then the default domain is used.
     */
    public static void init(Context context) {
        // The application context is kept instead of an activity, so the static field does not
        // keep a screen alive; the given context is used only when there is none.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    static String getRestDomain() {
        return appContext == null ? SPModule.DEFAULT_REST_DOMAIN : SPModule.getRestDomain(appContext);
    }

    /**
     * Tracks whose name, alias or author contain every word of keywords. Empty on failure.
     */
    public static ArrayList<TrackInfo> queryTracks(String keywords) {
        Map<String, String> query = new LinkedHashMap<>();
        // A null keywords is sent as an empty parameter instead of being left out.
        query.put("keywords", keywords == null ? "" : keywords);
        JsonElement data = call("GET", "track/query", query, null);
        ArrayList<TrackInfo> list = null;
        // Only an array is parsed; an object or a primitive under data gives the empty list.
        if (data != null && data.isJsonArray()) {
            list = gson.fromJson(data, new TypeToken<ArrayList<TrackInfo>>() {
            }.getType());
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Hot searches and the track sections of the search home. An empty SvrRecommend on failure.
     */
    public static SvrRecommend getRecommendTracks() {
        JsonElement data = call("GET", "recommend", null, null);
        SvrRecommend recommend = null;
        if (data != null && data.isJsonObject()) {
            recommend = gson.fromJson(data, SvrRecommend.class);
        }
        return recommend == null ? new SvrRecommend() : recommend;
    }

    /**
     * Reports a hot-search word as spam. True when the server took the report.
     */
    public static boolean jubaoSearchKeyWords(String keywords) {
        JsonObject body = new JsonObject();
        // A null word goes out as JSON null.
        body.addProperty("keywords", keywords);
        return isTrue(call("POST", "hotsearch/report", null, body));
    }

    /**
     * Asks for a score that the server does not have. True when the server kept the request.
     */
    public static boolean tabRequest(String name, String author, String comment, String email) {
        JsonObject body = new JsonObject();
        // Null arguments are sent as JSON null, not dropped.
        body.addProperty("name", name);
        body.addProperty("author", author);
        body.addProperty("comment", comment);
        body.addProperty("email", email);
        return isTrue(call("POST", "tabrequest", null, body));
    }

    /**
     * Reports a problem with a score. True when the server kept the report.
     */
    public static boolean scoreFeedback(ScoreFeedbackReq req) {
        // The request object becomes a JSON tree keyed by its field names.
        return isTrue(call("POST", "feedback", null, gson.toJsonTree(req)));
    }

    private static boolean isTrue(JsonElement data) {
        // Only a JSON boolean true counts; 1, "true" or an object all give false.
        return data != null && data.isJsonPrimitive() && data.getAsJsonPrimitive().isBoolean() && data.getAsBoolean();
    }

    /**
     * Sends one request and returns the reply's data, or null when the request failed or the
     * reply's code is not 0.
     */
    private static JsonElement call(String method, String path, Map<String, String> query, JsonElement body) {
        try {
            // HttpUrl.parse returns null for a domain that is not a valid http or https URL, so a
            // bad setting gives a failed call, not an exception.
            HttpUrl base = HttpUrl.parse(getRestDomain());
            // resolve follows URL rules, so the domain needs a trailing slash: with .../api/ the
            // path track/query becomes .../api/track/query, while with .../api it would replace
            // api.
            HttpUrl resolved = base == null ? null : base.resolve(path);
            if (resolved == null) {
                return null;
            }
            HttpUrl.Builder url = resolved.newBuilder();
            if (query != null) {
                for (Map.Entry<String, String> e : query.entrySet()) {
                    // addQueryParameter percent-encodes each value, so keywords with spaces or
                    // Chinese characters arrive intact.
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(url.build());
            // Any method other than POST goes out as a GET, the builder's default.
            if ("POST".equals(method)) {
                request.post(RequestBody.create(gson.toJson(body), JSON));
            }
            // try-with-resources closes the response, and its body with it, on every return path.
            try (Response response = client.newCall(request.build()).execute()) {
                // Any status other than 200, even another 2xx, is a failure.
                if (response.code() != 200 || response.body() == null) {
                    return null;
                }
                JsonElement reply = JsonParser.parseString(response.body().string());
                if (!reply.isJsonObject()) {
                    return null;
                }
                JsonObject obj = reply.getAsJsonObject();
                // A missing code or one other than 0 fails; a code that is not a number throws and
                // is caught below.
                if (!obj.has("code") || obj.get("code").getAsInt() != 0) {
                    return null;
                }
                JsonElement data = obj.get("data");
                // A reply whose data is absent or JSON null gives null, the same as a failure, so
                // callers cannot tell the two apart.
                return data == null || data.isJsonNull() ? null : data;
            }
        } catch (Exception e) {
            // Parse errors, I/O errors and timeouts all end here: the method and path are logged
            // and null is returned.
            LogPrinter.v(String.format("接口请求失败 %s %s：%s", method, path, e));
            return null;
        }
    }
}
