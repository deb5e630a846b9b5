/*
 * Splash screen that asks for runtime permissions, sets up the application, asks the server for a
 * newer version and then opens MainActivity no sooner than five seconds after creation. Every step
 * runs as a message on the shared handler. Granting permissions posts MSG_INI_APPLICATION. appIni
 * then does setup on the main thread and starts a background update check, whose reply posts
 * either MSG_NEW_VERSION_FOUNDED or MSG_PRE_TO_START. The update dialog drives download, install
 * or retry messages, while a separate once-a-second message counts down the skip label. The paused
 * flag alone decides whether MSG_START_UP may still open MainActivity.
 */
package com.sm.sfjtp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.ta.sdk.TMShTmListener;
import com.db.ta.sdk.TMShTmView;
import com.sm.bean.UpdateInfo;
import com.sm.common.Common;
import com.sm.net.API;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sm.sfjtp.app.SfjtpApplication;

public class StartupActivity extends AppCompatActivity {

    // start:define
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Set when a download starts and read after it succeeds, so the installer opens the same file
     * that was written.
     */
    String apkSavePath;
    /**
     * 等待对话框
     */
    ProgressDialog waitingDialog;
    // end:define


    // start:controls
    /**
     * 底部文字控件
     */
    TextView textView;

    /**
     * 跳过动画计时器
     */
    TextView tvCounter;

    /**
     * Minimum time in milliseconds, counted from startTime, before MainActivity is opened.
     */
    final int TIME_FOR_DELAY = 5000;
    long startTime;

    /**
     * The later codes are offsets from this base: +3 to +7 give 0x1003 to 0x1007, clear of
     * MSG_START_UP at 0x1002.
     */
    final int MSG_PRE_TO_START = 0x1000;
    final int RCODE_PERMISSION = 0x1001;
    final int MSG_INI_APPLICATION = 0x1001;
    final int MSG_START_UP = 0x1002;
    final int MSG_NEW_VERSION_FOUNDED = MSG_PRE_TO_START + 3;
    final int MSG_DOWNLOAD_APK = MSG_PRE_TO_START + 4;
    final int MSG_DOWNLOAD_APK_SUCCESS = MSG_PRE_TO_START + 5;
    final int MSG_DOWNLOAD_APK_FAIL = MSG_PRE_TO_START + 6;
    final int MSG_TIME_COUNTER = MSG_PRE_TO_START + 7;

    /**
     * Number of countdown ticks handled so far; the label shows six minus this value.
     */
    int timeCounter;
    /**
     * Once true, MSG_START_UP does nothing; it is set after MainActivity is started, on destroy
     * and when the ad is clicked.
     */
    boolean paused = false;
    ImageView ivSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // 隐藏 ActionBar
        getSupportActionBar().hide();


        setContentView(R.layout.activity_startup);


        textView = findViewById(R.id.bottomText);


        tvCounter = findViewById(R.id.tv_counter);
        ivSplash = findViewById(R.id.iv_splash);

        // 更换为当前日期
        textView.setText(String.format("Copyright%s 2015-%s Sfjtp AllRights Reserved", "©", Common.getDateTime("yyyy")));

        // Taken before the permission prompt, so time spent in the system dialog counts toward the
        // five seconds.
        startTime = System.currentTimeMillis();
        // 动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Initialization waits for onRequestPermissionsResult whenever any permission is still
            // missing.
            if (!checkPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, RCODE_PERMISSION);
            } else {
                // 授权成功 执行初始化
                handler.sendEmptyMessage(MSG_INI_APPLICATION);
            }
        } else { // 旧版本直接初始化
            handler.sendEmptyMessage(MSG_INI_APPLICATION);
        }

        // The countdown runs whatever the permission outcome.
        handler.sendEmptyMessage(MSG_TIME_COUNTER);
    }

    @Override
    protected void onDestroy() {
        if (mTMShTmView != null) mTMShTmView.destroy();
        // Left before its time (back): nothing pending, nor a late reply, opens the main screen.
        paused = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RCODE_PERMISSION) {
            boolean hasUnPermission = false;
            // Any entry that is not granted counts as a denial; an empty result array leaves the
            // flag false, so initialization goes ahead.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasUnPermission = true;
                }
            }
            if (hasUnPermission) { // 没有权限则退出
                String appName = Common.getResourcesString(getBaseContext(), R.string.app_name);
                Toast.makeText(getBaseContext(), String.format("%s必须拥有以下权限才能正常运行\n\n1.网络访问权限\n2.SD卡读取权限\n3.摄像头权限", appName), Toast.LENGTH_LONG).show();
                finish();
            } else { // 权限没问题 执行初始化
                handler.sendEmptyMessage(MSG_INI_APPLICATION);
            }
        }
    }

    /**
     * 检查权限
     *
     * @param permissions 需要检查的权限
     * @return 全部已授权时返回 true
     */
    public boolean checkPermissions(String[] permissions) {
        // Stops at the first missing permission; an empty array returns true.
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on the main thread through the handler. The update check comes last because its reply
     * is what leads on to navigation. The second, forced copy happens only when the trackinfo
     * table is missing after the normal copy.
     */
    public void appIni() {
        showImage(ivSplash);
        // 创建 WXAPI 对象
        getApp().getWXAPI();
        // 拷贝数据文件至SDCard
        getApp().copyDB2SDCard(false);
        // 如果轨迹表不存在,则强制拷贝
        if (!getApp().getTrackHelper().tabbleIsExist("trackinfo")) {
            getApp().copyDB2SDCard(true);
        }
        // 读取用户信息
        getApp().getUserInfo();
        getApp().tuiAIni();
        // 检查更新
        checkUpdate(String.valueOf(Common.getVersionCode(this)));
    }

    public SfjtpApplication getApp() {
        return ((SfjtpApplication) getApplication());
    }

    /**
     * The request runs on a new thread, and each outcome is posted back to the main-thread handler
     * rather than touching the UI. An error, a null result or an unsuccessful response all lead to
     * MSG_PRE_TO_START. Only success stores UpdateInfo on the application, and
     * MSG_NEW_VERSION_FOUNDED reads it from there. Events other than onError and onFinish are
     * ignored.
     */
    public void checkUpdate(String versionCode) {
        new Thread() {
            @Override
            public void run() {
                getApp().getApi().communicateWithServer(API.API_CHECK_UPDATE, new String[]{"platform", "versionCode"}, new String[]{"0", versionCode}, new INetWorkHandler() {
                    @Override
                    public void onEvent(int event, Object object) {
                        if (event == INetWorkHandler.onError) {
                            handler.sendEmptyMessage(MSG_PRE_TO_START);
                        } else if (event == INetWorkHandler.onFinish) {
                            if (object != null) {
                                SVRInformation svrInformation = (SVRInformation) object;
                                if (svrInformation.isSuccess()) {
                                    getApp().setUpdateInfo((UpdateInfo) svrInformation.getResult());
                                    handler.sendEmptyMessage(MSG_NEW_VERSION_FOUNDED);
                                } else {
                                    handler.sendEmptyMessage(MSG_PRE_TO_START);
                                }
                            } else {
                                handler.sendEmptyMessage(MSG_PRE_TO_START);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Works like checkUpdate: the file is fetched on a new thread and the outcome is posted to the
     * handler. onFinish counts as success whatever object it carries.
     */
    public void downloadAPK(final String url, final String savePath) {
        new Thread() {
            @Override
            public void run() {
                getApp().getApi().downloadFile(url, savePath, new INetWorkHandler() {
                    @Override
                    public void onEvent(int event, Object object) {
                        if (event == INetWorkHandler.onError) {
                            handler.sendEmptyMessage(MSG_DOWNLOAD_APK_FAIL);
                        } else if (event == INetWorkHandler.onFinish) {
                            handler.sendEmptyMessage(MSG_DOWNLOAD_APK_SUCCESS);
                        }
                    }
                });
            }
        }.start();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 判断系统时间,5秒后执行跳转动作,并杀死自身
                case MSG_PRE_TO_START:
                    // Waits out whatever is left of the five seconds: a reply at 1200 ms delays
                    // MSG_START_UP by 3800 ms, and a reply at 6000 ms sends it at once.
                    if (System.currentTimeMillis() - startTime < TIME_FOR_DELAY) {
                        handler.sendEmptyMessageDelayed(MSG_START_UP, TIME_FOR_DELAY - (System.currentTimeMillis() - startTime));
                    } else {
                        handler.sendEmptyMessage(MSG_START_UP);
                    }
                    break;
                // 开始初始化页面
                case MSG_INI_APPLICATION:
                    appIni();
                    break;
                // 进行页面跳转
                case MSG_START_UP:
                    // The skip label, the timed path and the ad can all post MSG_START_UP, so this
                    // guard keeps MainActivity from being started more than once.
                    if (!paused) {
                        paused = true;
                        Common.startActivity(StartupActivity.this, MainActivity.class);
                        finish();
                    }
                    break;
                // 提示更新
                case MSG_NEW_VERSION_FOUNDED:
                    // The dialog sends prebuilt messages back to this handler: the update button
                    // posts MSG_DOWNLOAD_APK and the skip button posts MSG_PRE_TO_START.
                    Common.msgTohandler(StartupActivity.this, "更新提醒", String.format("版本号:%s\n\n%s", getApp().getUpdateInfo().getLastVersionName(), getApp().getUpdateInfo().getDiscri()), "更新", "跳过", Common.nMessage(MSG_DOWNLOAD_APK), Common.nMessage(MSG_PRE_TO_START), handler);
                    break;
                // 执行更新
                case MSG_DOWNLOAD_APK:
                    showWaitingDialog();
                    String newVersionURL = getApp().getUpdateInfo().getUrl();
                    // The file name is the part of the URL after its last slash, so ".../app.apk"
                    // becomes "app.apk" in the cache directory. A URL with no slash gives
                    // lastIndexOf -1, so substring(0) keeps the whole string.
                    apkSavePath = getApp().getCacheDir(1796) + newVersionURL.substring(newVersionURL.lastIndexOf("/") + 1);
                    downloadAPK(newVersionURL, apkSavePath);
                    break;
                case MSG_DOWNLOAD_APK_SUCCESS:
                    // waitingDialog is always created by MSG_DOWNLOAD_APK before either download
                    // result can arrive.
                    waitingDialog.dismiss();
                    Common.installAPK(StartupActivity.this, apkSavePath, true);
                    break;
                case MSG_DOWNLOAD_APK_FAIL:
                    waitingDialog.dismiss();
                    // Retry posts MSG_DOWNLOAD_APK again, which builds a new dialog and save path.
                    Common.msgTohandler(StartupActivity.this, "提示", "抱歉,安装包下载出错", "重试", "跳过", Common.nMessage(MSG_DOWNLOAD_APK), Common.nMessage(MSG_PRE_TO_START), handler);
                    break;
                case MSG_TIME_COUNTER:
                    // Clearing pending ticks first keeps only one countdown chain alive, even if
                    // the message is posted twice.
                    handler.removeMessages(MSG_TIME_COUNTER);
                    timeCounter++;
                    // Ticks 1 to 5 show 5 down to 1. The sixth tick ends the chain without
                    // changing the label or opening MainActivity.
                    if (timeCounter <= 5) {
                        tvCounter.setText(String.format("跳过 %d", (5 - timeCounter + 1)));
                        handler.sendEmptyMessageDelayed(MSG_TIME_COUNTER, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showWaitingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setMessage("安装包下载中,请稍后...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    /**
     * Tapping the counter label skips the remaining wait and opens MainActivity straight away,
     * unless paused is already set.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.tv_counter) {
            handler.sendEmptyMessage(MSG_START_UP);
        }
    }

    /**
     * 开屏广告view
     */
    private TMShTmView mTMShTmView;

    /**
     * Looks up the splash ad view, points it at MainActivity and starts loading the ad. The
     * listener only logs, except that a click sets paused so the timed path no longer opens
     * MainActivity.
     */
    private void showImage(ImageView imageView) {
        // 获取截屏广告view
        mTMShTmView = findViewById(R.id.TMSh_container);
        // 设置splash class 为当前activity
        mTMShTmView.setTargetClass(this, MainActivity.class);

        mTMShTmView.setAdListener(new TMShTmListener() {
            // 开屏超时
            @Override
            public void onTimeOut() {
                Log.d("TMShActivity", "onTimeOut");
            }

            // 接收到广告并显示在container里面了
            @Override
            public void onReceiveAd() {
                Log.d("TMShActivity", "onReceiveAd");
            }

            // 没有接收到开屏广告
            @Override
            public void onFailedToReceiveAd() {
                Log.d("TMShActivity", "onFailedToReceiveAd");
            }

            // 载入失败
            @Override
            public void onLoadFailed() {
                Log.d("TMShActivity", "onLoadFailed");
            }

            // 关闭了开屏页
            @Override
            public void onCloseClick() {
                Log.d("TMShActivity", "onCloseClick");
            }

            // 点击了开屏页
            @Override
            public void onAdClick() {
                Log.d("TMShActivity", "onClick");
                paused = true;
                Log.v("bcd", "onAdClick");

            }

            // 曝光
            @Override
            public void onAdExposure() {
                Log.d("TMShActivity", "onAdExposure");
            }
        });
        mTMShTmView.loadAd(1934);// widgetId
    }
}
