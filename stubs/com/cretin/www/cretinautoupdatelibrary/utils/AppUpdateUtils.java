// Stand-in for the CretinAutoUpdate library's AppUpdateUtils (not served): checkUpdate(DownloadInfo)
// shows an AlertDialog over the current activity with the new version name and its update log, which
// the user closes. It downloads and installs nothing (there is no package installer here).
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.kongzue.dialogx.DialogX;

public class AppUpdateUtils {
    private static AppUpdateUtils instance;

    private AppUpdateUtils() {
    }

    /** Call from Application.onCreate: the dialog is shown over the top activity that DialogX tracks. */
    public static void init(Context context) {
        DialogX.init(context);
        instance = new AppUpdateUtils();
    }

    public static AppUpdateUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppUpdateUtils.init(context) must be called first");
        }
        return instance;
    }

    public void checkUpdate(DownloadInfo info) {
        DialogX.post(() -> {
            Activity activity = DialogX.getTopActivity();
            if (activity == null) {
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
