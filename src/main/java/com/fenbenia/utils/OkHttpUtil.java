/*
 * A single shared OkHttp client, with a 15 s connect timeout and 20 s read and write timeouts,
 * sends asynchronous JSON POSTs, GETs and file downloads. post and get build a Request and pass
 * the Call to dealResult, which enqueues it and sends the outcome through sendSuccessCallback or
 * sendFailedCallback. Those two post to mHandler, so OnResultCallback runs on the Handler's
 * thread. download instead streams the body to a file and calls its listener directly from
 * OkHttp's callback thread. The client and the handler are shared by every call and are created
 * once, by the first getInsatnce call.
 */
package com.fenbenia.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sm.sfjtp.inter.OnDownloadListener;
import com.sm.sfjtp.inter.OnResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * Holds the one instance; it is set on the first getInsatnce call and never replaced.
     */
    private static OkHttpUtil mInstance;
    private OkHttpClient mOkhttpClient;
    private Handler mHandler;

    private final static String TAG = "OKHTTP3";

    private OkHttpUtil(Context context) {
        // A Handler built with no argument uses the Looper of the calling thread, so the first
        // getInsatnce call must come from a thread that has one, normally the main thread.
        mHandler = new Handler();
        mOkhttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The null check is repeated under the class lock so two racing first calls build only one
     * instance; every later call returns that instance and ignores its context.
     */
    public static OkHttpUtil getInsatnce(Context context) {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 异步POST请求
     *
     * @param url
     * @param jsonStr  需要提交的JSON数据
     * @param callback
     */
    public void post(String url, String jsonStr, OnResultCallback callback) {
        // jsonStr is sent as given, with the JSON content type; it is not parsed or checked here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Returns at once; the result arrives later through the callback.
        dealResult(mOkhttpClient.newCall(request), callback);
    }

    /**
     * 异步GET请求
     *
     * @param url
     * @param callback
     */
    public void get(String url, OnResultCallback callback) {
        // With no method set, Request.Builder sends a GET.
        Request request = new Request.Builder()
                .url(url)
                .build();
        dealResult(mOkhttpClient.newCall(request), callback);
    }

    /**
     * 异步文件下载
     *
     * @param url
     * @param destFileDir
     * @param destFileName
     * @param listener
     */
    public void download(String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = mOkhttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures such as a timeout or no connection arrive here; the
                // listener runs on OkHttp's thread.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    File file = new File(destFileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(file, destFileName);
                    Log.e("lz----:", " " + file);
                    is = response.body().byteStream();
                    // An error status (404, 500...) is a failure: its body is not the file.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    // Progress is the share of Content-Length written so far: 1024 of 4096 bytes
                    // gives 0.25 * 100 = 25.
                    final long total = response.body().contentLength();
                    long sum = 0;

                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // Called once per chunk of up to 2048 bytes, so the same percentage can
                        // repeat.
                        listener.onDownloading(progress);
                    }
                    // Flushed before success is reported; the stream itself is only closed later,
                    // in finally.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any error lands here, including the HTTP status exception and write
                    // failures; bytes already written stay in the file.
                    listener.onDownloadFailed(e);
                } finally {
                    // Each stream is closed in its own try, so a failed close of one still lets
                    // the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 处理返回数据
     *
     * @param call
     * @param callback
     */
    private void dealResult(Call call, final OnResultCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "Request failure err=" + e.toString());
                sendFailedCallback(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "Request successful code=" + response.code() + ",data=" + response.toString());
                // OkHttp calls onResponse for any HTTP status, 404 and 500 too, so a true result
                // means a response arrived, not that it succeeded.
                sendSuccessCallback(response, callback);
            }
        });
    }

    /**
     * 回调成功数据到主线程
     *
     * @param response
     * @param callback
     */
    private void sendSuccessCallback(final Response response, final OnResultCallback callback) {
        mHandler.post(() -> {
            if (callback != null) {
                // The caller receives the Response itself and must read its body.
                callback.onResult(true, null, response);
            }
        });
    }

    /**
     * 回调失败数据到主线程
     *
     * @param request
     * @param e
     * @param loadedCallback
     */
    private void sendFailedCallback(final Request request, final IOException e, final OnResultCallback loadedCallback) {
        mHandler.post(() -> {
            if (loadedCallback != null) {
                // The caller gets false and the original Request; the exception itself is only
                // logged in dealResult.
                loadedCallback.onResult(false, request, null);
            }
        });
    }
}
