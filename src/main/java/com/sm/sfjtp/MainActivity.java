/*
 * Home screen that lists saved score tracks and routes a chosen track to the matching player
 * screen. Work goes through a main-looper Handler: MSG_LOAD_TRACK_FROM_LOCAL rebuilds the list and
 * adapter from LocalTrackHelper storage, and MSG_LOAD_TRACK_FROM_SVR opens the track held in
 * trackInfo, downloading its files first when they are not on disk. A track picked in
 * RecommendActivity comes back through onActivityResult, is stored in trackInfo and is then loaded
 * by that message. An OrientationEventListener, enabled only while the activity is in front, shows
 * a rotate panel when the device is held across the requested orientation; tapping the panel flips
 * the requested orientation.
 */
package com.sm.sfjtp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.fenbenia.utils.GsonUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.sm.sfjtp.adapter.LocalTrackAdapter;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.LocalImageScoreSettingsHelper;
import com.sm.sfjtp.utils.LocalTrackHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.MyDividerItemDecoration;
import com.sm.sfjtp.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * Request code for the RecommendActivity launch; onActivityResult acts only on this code, and
     * only with RESULT_OK.
     */
    final int RCODE_SELECT_TRACK = 0x0101;
    final int MSG_LOAD_TRACK_FROM_SVR = 0x1005;
    final int MSG_LOAD_TRACK_FROM_LOCAL = 0x1006;

    View pnlEmpty;
    View pnlRolateScreen;
    LocalTrackAdapter adapter;
    TrackInfo trackInfo;
    TitleBarView titleBarView;
    RecyclerView recyclerview;
    ArrayList<TrackInfo> list;
    OrientationEventListener orientationEventListener;
    Animation bigAnimation;
    /**
     * Time of the last orientation event that got past the 200 ms debounce; it stays 0 until the
     * first one.
     */
    long lockedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        titleBarView = findViewById(R.id.tb_view);
        recyclerview = findViewById(R.id.recyclerview);
        pnlEmpty = findViewById(R.id.pnl_empty);
        pnlEmpty.setVisibility(View.GONE);
        pnlRolateScreen = findViewById(R.id.pnl_screen_rolate);
        pnlRolateScreen.setVisibility(View.GONE);

        titleBarView.getLeftButton().setOnClickListener(this::onLeftButtonClick);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the play screen settings held by the app object when the home screen is
        // destroyed.
        getApp().setPlayScoreScreenSettings(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RCODE_SELECT_TRACK:
                    // The chosen track comes back as JSON in the trackinfo extra; loading is
                    // queued on the handler, which reads the track back through getTrackInfo.
                    String trackinfo = data.getStringExtra("trackinfo");
                    setTrackInfo(GsonUtils.fromJson(trackinfo, TrackInfo.class));
                    handler.sendEmptyMessage(MSG_LOAD_TRACK_FROM_SVR);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so orientation sensing runs only while this screen is in the
        // foreground.
        if (orientationEventListener != null && orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
            LogPrinter.v("MainActivity处于前台，打开横竖屏方向监听......");
        }
        LogPrinter.v(String.format("执行了onResume........."));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (orientationEventListener != null && orientationEventListener.canDetectOrientation()) {
            orientationEventListener.disable();
            LogPrinter.v("MainActivity不在前台，关闭横竖屏方向监听......");
        }
        LogPrinter.v(String.format("执行了onPause........."));
    }


    public void onTuningButtonClick(View view) {
        ActivityUtils.startActivity(getContext(), TunerActivity.class);
    }

    public void onRightButtonClick(View view) {
        ActivityUtils.startActivity(getContext(), RecommendActivity.class, null, null, RCODE_SELECT_TRACK);
    }

    public void onLeftButtonClick(View view) {
        ActivityUtils.startActivity(getContext(), SettingsActivity.class);
    }

    public void init() {
        bigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_big);
        // The local list load is queued rather than called directly, so it runs after onCreate
        // returns.
        handler.sendEmptyMessage(MSG_LOAD_TRACK_FROM_LOCAL);

        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                handleOrientationChange(i);
            }
        };

        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            LogPrinter.v("xxxxxxxxxxxxxxxxxxx");
        }
    }

    /**
     * Built as a field initializer, which runs before onCreate, so init can already post to it;
     * Looper.myLooper() here returns the UI thread's looper because the activity is constructed on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_TRACK_FROM_LOCAL:
                    loadLocalTracks(getContext());
                    break;
                case MSG_LOAD_TRACK_FROM_SVR:
                    loadTrack(getTrackInfo());
                    break;
            }
        }
    };

    private void handleOrientationChange(int i) {
        boolean showScreenChangPanel = false;
        // 200毫秒内不重复处理方向变化
        if (lockedTime > 0 && System.currentTimeMillis() - lockedTime < 200) {
            return;
        }
        // Degrees fall into bands: 0-30 or 330 and up is portrait, 60-120 and 240-300 are
        // landscape, and 150-210 is reverse portrait. Gap angles and ORIENTATION_UNKNOWN (-1)
        // leave the flag false. For example, 90 sets the flag to true and 45 leaves it false.
        if (((i >= 0) && (i <= 30)) || (i >= 330)) {
            //竖屏
            LogPrinter.v(String.format("竖屏"));
        } else if ((i >= 60) && (i <= 120)) {
            //右横屏
            LogPrinter.v(String.format("右横屏"));
            showScreenChangPanel = true;
        } else if ((i >= 150) && (i <= 210)) {
            //反竖屏
            LogPrinter.v(String.format("反竖屏"));
        } else if ((i >= 240) && (i <= 300)) {
            //左横屏
            LogPrinter.v(String.format("左横屏"));
            showScreenChangPanel = true;
        }
        // The debounce clock restarts on every event that gets this far, including unknown and gap
        // angles.
        lockedTime = System.currentTimeMillis();
        // The panel shows when the held orientation disagrees with the requested one: 90 degrees
        // with a portrait request shows it, and so does 10 degrees with a landscape request. The
        // animation runs only on the change from hidden to visible, and any other requested value,
        // such as unspecified, leaves the panel untouched.
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (showScreenChangPanel) {
                    if (pnlRolateScreen.getVisibility() != View.VISIBLE) {
                        pnlRolateScreen.setVisibility(View.VISIBLE);
                        pnlRolateScreen.startAnimation(bigAnimation);
                    }
                } else {
                    pnlRolateScreen.setVisibility(View.GONE);
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                if (!showScreenChangPanel) {
                    if (pnlRolateScreen.getVisibility() != View.VISIBLE) {
                        pnlRolateScreen.setVisibility(View.VISIBLE);
                        pnlRolateScreen.startAnimation(bigAnimation);
                    }
                } else {
                    pnlRolateScreen.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void onViewsClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_test) {
            test("空谷幽兰");
        } else if (id == R.id.pnl_screen_rolate) {
            // Any requested orientation other than landscape, including unspecified, switches to
            // landscape.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void test(String name) {
    }

    public void loadLocalTracks(Context context) {
        // The list is replaced by a fresh read from storage; getList turns a null result into an
        // empty list.
        setList(LocalTrackHelper.getTracklist(context));
        // 重新加载列表时不重复添加分割线
        if (recyclerview.getItemDecorationCount() == 0) {
            MyDividerItemDecoration decoration = new MyDividerItemDecoration(2, getResources().getColor(R.color.recyclerView_driver));
            recyclerview.addItemDecoration(decoration);
        }
        // A new adapter is built on every reload; the item click opens the track at that adapter
        // position.
        adapter = new LocalTrackAdapter(context, getList(),
                (int position) -> {
                    startScoreActivity(getList().get(position));
                },
                (View view) -> {
                    // The menu's anchor view carries its list position in its tag; menu index 0
                    // moves the track to the top, and index 1 asks for confirmation before
                    // deleting.
                    PopMenu.show(new CharSequence[]{"置顶", "删除"}).show().setOnMenuItemClickListener((dialog, text, index) -> {
                        switch (index) {
                            case 0:
                                moveToFirst((Integer) view.getTag());
                                break;
                            case 1:
                                MessageDialog.show("提示", String.format("此曲谱已保存到本地，离线也可使用。确定要删除该曲谱吗?"), "确定", "取消")
                                        .setOkButton((baseDialog, v) -> {
                                            //删除磁盘上的文件
                                            int tag = (int) view.getTag();
                                            setTrackInfo(getList().get(tag));
                                            deleteTrack(getList().get(tag));
                                            // After deleting, the list is rebuilt from storage 100
                                            // ms later rather than edited in place, so the
                                            // positions held in view tags are refreshed.
                                            handler.sendEmptyMessageDelayed(MSG_LOAD_TRACK_FROM_LOCAL, 100);
                                            return false;
                                        });
                                break;
                        }
                        return false;
                    });
                }
        );
        recyclerview.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerview.setAdapter(adapter);
        pnlEmpty.setVisibility(getList().size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void moveToFirst(int position) {
        // Example: moving position 3 puts that track at index 0 and shifts the former 0-2 to 1-3.
        // The new order is then saved, so it survives a reload.
        TrackInfo trackInfo = getList().get(position);
        getList().remove(position);
        getList().add(0, trackInfo);
        adapter.notifyDataSetChanged();
        LocalTrackHelper.saveTracks(getContext(), getList());
    }

    public void loadTrack(TrackInfo trackInfo) {
        // Local files take priority: when the track's solo-file directory exists, the track opens
        // straight away with no download.
        if (SoloFileHelper.exitsSoloFileDir(getContext(), trackInfo)) {
            startScoreActivity(trackInfo);
            getLoadingDailog().cancel();
        } else {
            //从服务器加载
            getLoadingDailog().show();
            SoloFileHelper.loadScoreFromServer(getContext(), trackInfo, new SoloFileHelper.SoloFileDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    // Posted to the handler, so the list, adapter and dialog changes run on its UI
                    // looper whatever thread delivers onSuccess.
                    handler.post(() -> {
                        pnlEmpty.setVisibility(View.GONE);
                        // The new track goes to the front of the list in memory and is also saved
                        // through addTrack, so the screen matches storage without a reload.
                        getList().add(0, trackInfo);
                        adapter.notifyDataSetChanged();
                        //保存到本地
                        LocalTrackHelper.addTrack(getContext(), trackInfo);
                        //跳转到播放界面
                        startScoreActivity(trackInfo);
                        getLoadingDailog().cancel();
                    });
                }

                @Override
                public void onProgress(int progress, int total) {

                }
            });
        }

    }

    public void deleteTrack(TrackInfo trackInfo) {
        // Removes the track's files, its saved list entry and its image score settings, which are
        // keyed by track id.
        SoloFileHelper.deleteTrackFiles(getContext(), trackInfo);
        LocalTrackHelper.delTrack(getContext(), trackInfo);
        String trackId = trackInfo.getId();
        LocalImageScoreSettingsHelper.deleteSettings(getContext(), trackId);
    }

    private void startScoreActivity(TrackInfo trackInfo) {
        // Records an analytics event, then stores the track on the app object instead of passing
        // it in the launch intent.
        MobclickAgent.onEvent(getContext(), "offline_play");
        getApp().setTrackInfo(trackInfo);
        // Type routing: 0, 2, 5, 6 and 7 open TabPlayerActivity, 3 opens an image score screen, 4
        // opens ImagePlayerActivity, and any other type shows an unsupported-format dialog.
        if (trackInfo.getType() == 2
                || trackInfo.getType() == 5
                || trackInfo.getType() == 6
                || trackInfo.getType() == 7) {
            ActivityUtils.startActivity(getContext(), TabPlayerActivity.class);
        } else if (trackInfo.getType() == 3) {
            // Display sub-mode 2 selects the landscape image score screen; every other mode uses
            // the portrait one.
            if (getApp().getPlayScoreScreenSettings().getDisplaySubMode() == 2) {
                ActivityUtils.startActivity(getContext(), ImageScoreLandscapeActivity.class);
            } else {
                ActivityUtils.startActivity(getContext(), ImageScoreActivity.class);
            }
        } else if (trackInfo.getType() == 4) {
            ActivityUtils.startActivity(getContext(), ImagePlayerActivity.class);
        } else if (trackInfo.getType() == 0) {
            ActivityUtils.startActivity(getContext(), TabPlayerActivity.class);
        } else {
            MessageDialog.show("提示", "当前版本软件不支持该格式文件，请您升级后重试").setOkButton("确定");
        }
    }


    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }


    public ArrayList<TrackInfo> getList() {
        // Lazily creates an empty list, so callers never get null, even after setList was given
        // null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<TrackInfo> list) {
        this.list = list;
    }


}
