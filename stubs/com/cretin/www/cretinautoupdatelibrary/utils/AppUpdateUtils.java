// Stand-in for the CretinAutoUpdate library's AppUpdateUtils (not served): checkUpdate(DownloadInfo)
// shows an AlertDialog over the current activity with the new version name and its update log, which
// the user closes. It downloads and installs nothing (there is no package installer here).
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class AppUpdateUtils {
    private static AppUpdateUtils instance;
    private Activity resumedActivity;

    private AppUpdateUtils() {
    }

    /** Call from Application.onCreate: tracks the resumed activity, which the dialog is shown over. */
    public static void init(Context context) {
        Application app = context instanceof Application
                ? (Application) context : (Application) context.getApplicationContext();
        AppUpdateUtils utils = new AppUpdateUtils();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                utils.resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (utils.resumedActivity == activity) {
                    utils.resumedActivity = null;
                }
            }
        });
        instance = utils;
    }

    public static AppUpdateUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppUpdateUtils.init(context) must be called first");
        }
        return instance;
    }

    public void checkUpdate(DownloadInfo info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = resumedActivity;
            if (activity == null || activity.isFinishing()) {
                Log.e("AppUpdateUtils", "No activity to show the update dialog on");
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + (info.getProdVersionName() != null ? info.getProdVersionName() : ""))
                    .setMessage(info.getUpdateLog())
                    .setPositiveButton("关闭", null)
                    .show();
        });
    }
}
