/*
 * Wraps one shared OkHttpClient for asynchronous JSON POST, plain GET and file download requests.
 * post and get build a request and pass the call to dealResult. dealResult enqueues the call and
 * posts the outcome through a Handler, so OnResultCallback runs on the looper of the thread that
 * first created the instance. download takes its own path: its listener is called straight from
 * OkHttp's worker thread while the body streams into a file, with progress reported per chunk. The
 * client's timeouts are fixed at construction and shared by every call.
 */
package com.sm.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sm.inter.OnDownloadListener;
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

    private static final String TAG = "OKHTTP3";

    /**
     * Built once in the constructor, so every request from this class uses the same client and its
     * connection pool.
     */
    private OkHttpClient mOkhttpClient;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread running
     * the constructor; on a thread without a looper this throws and no instance is stored.
     */
    private Handler mHandler = new Handler();

    private static OkHttpUtil mInstance;

    /**
     * 单例模式获取请求方法实例
     */
    public static OkHttpUtil getInsatnce(Context context) {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two clients. On any later
        // call the context argument is not used.
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil(context);
                }
            }
        }
        return mInstance;
    }

    private OkHttpUtil(final Context context) {
        // A connect may take up to 15 s, and each read or write may stall up to 20 s, before the
        // call fails with an IOException and reaches onFailure.
        mOkhttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    public void post(String url, String json, final OnResultCallback callback) {
        // The string is sent as-is under a JSON UTF-8 content type; nothing checks that it is
        // valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(body).build();
        dealResult(mOkhttpClient.newCall(request), callback);
    }

    public void get(String url, final OnResultCallback callback) {
        // With no method set, Request.Builder makes this a GET.
        Request request = new Request.Builder().url(url).build();
        dealResult(mOkhttpClient.newCall(request), callback);
    }

    /**
     * 下载文件
     *
     * @param fileUrl     文件url
     * @param destFileDir 存储目标目录
     * @param destFileName 下载文件名
     * @param listener
     */
    public void download(final String fileUrl, final String destFileDir,final String destFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(fileUrl).build();
        // These callbacks run on OkHttp's worker thread, not through mHandler, so listener code
        // that touches views must switch threads itself.
        mOkhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // Missing parent directories are created, and FileOutputStream overwrites any
                // existing file with the same name.
                File dir = new File(destFileDir);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                Log.e("lz----:"," "+file);
                try {

                    is = response.body().byteStream();
                    // An error status (404, 500...) is a failure: its body is not the file.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes written so far: 1024 of 4096 gives 1024 / 4096 * 100 =
                        // 25. The value is computed in float and then truncated, so 4095 of 4096
                        // reports 99.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);

                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Reached for failed reads or writes as well as for an error status, after any
                    // onDownloading calls that were already made.
                    listener.onDownloadFailed(e);
                } finally {

                    // Each stream closes in its own try, so a failure closing one still lets the
                    // other close; errors from closing are dropped.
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
     * Shared by post and get: it enqueues the call and forwards only the outcome to the Handler,
     * never blocking the calling thread.
     */
    private void dealResult(Call call, final OnResultCallback httpCallback) {
        //请求加入调度
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                Log.i(TAG, "Request failure err=" + e.toString());

                // The callback receives false and the original request, so it can tell which
                // request failed.
                sendFailedCallback(call.request(), e, httpCallback);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, including 404 or 500, arrives here; the callback gets true and
                // must check the code itself.
                Log.i(TAG, "Request successful code=" + response.code() + ",data=" + response.toString());
                sendSuccessCallback(response, httpCallback);
            }
        });
    }

    /**
     * url请求成功
     *
     * @param response
     * @param callback
     */
    private void sendSuccessCallback(final Response response, final OnResultCallback callback) {
        // The Response is handed over unread, and reading and closing its body is left to the
        // callback.
        mHandler.post(() -> {
            if (callback != null) {
                callback.onResult(true, null, response);
            }
        });
    }

    /**
     * url请求失败
     *
     * @param request
     * @param e
     * @param callback
     */
    private void sendFailedCallback(final Request request, final IOException e,
                                    final OnResultCallback callback) {
        // With a null callback the posted task does nothing, so the request runs without anyone
        // being told the result.
        mHandler.post(
                () -> {
                    if (callback != null) {
                        callback.onResult(false, request, null);
                    }
                });
    }
}
