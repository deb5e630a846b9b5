/*
 * Base activity that other screens extend for shared setup. It applies optional status-bar styling
 * in onCreate, builds app-specific paths under the internal files directory, keeps one lazily
 * built loading dialog, and reports sessions to MobclickAgent from onResume and onPause.
 * Subclasses reach the application through getApp and the activity through getContext.
 */
package com.sm.sfjtp.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.tu.loadingdialog.LoadingDailog;
import com.sm.utils.LogPrinter;
import com.sm.sfjtp.app.SfjtpApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity
{
    public final int DIR_BASE = 0x1001;
    public final int DIR_SOLO_FILES = 0x1002;
    public final int DIR_SOLO_FILES_CACHE = 0x1003;

    /**
     * Read only in onCreate, so a subclass must call setFullScreenMode(false) before
     * super.onCreate to skip the status-bar styling.
     */
    boolean fullScreenMode = true;
    LoadingDailog loadingDailog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LogPrinter.v("fuck", String.format("=====================当前Acitivty为： %s",
                this.getLocalClassName()));

        // Later calls replace earlier ones. The last setSystemUiVisibility keeps only the
        // light-status-bar flag, and the last setStatusBarColor leaves the bar white, so the
        // result is a white status bar with dark icons.
        if (isFullScreenMode()) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected SfjtpApplication getApp() {
        // The cast succeeds only when the running application object is a SfjtpApplication or a
        // subclass of it; otherwise a ClassCastException is thrown.
        return (SfjtpApplication)getApplication();
    }

    protected String getFileDir(int dir){
        String baseDir =  getContext().getFilesDir().getAbsolutePath();
        // DIR_SOLO_FILES gives <filesDir>/solofiles and DIR_SOLO_FILES_CACHE gives
        // <filesDir>/solofiles/cache. DIR_BASE and any unknown value fall through to the files
        // directory itself. Only the path string is built; no directory is created here.
        switch (dir){
            case DIR_SOLO_FILES: return String.format("%s/solofiles", baseDir);
            case DIR_SOLO_FILES_CACHE: return String.format("%s/solofiles/cache", baseDir);
        }
        return baseDir;
    }
    public LoadingDailog getLoadingDailog(){
        // Built once per activity and then reused. The title is reset on every call, so any title
        // a caller set earlier is overwritten.
        if(loadingDailog  == null) {
            loadingDailog = new LoadingDailog.Builder(this.getContext())
                    .setMessage("请稍等...")
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
        }

        loadingDailog.setTitle("加载中...");
        return  loadingDailog ;
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected BaseActivity getContext(){
        return this;
    }
}
