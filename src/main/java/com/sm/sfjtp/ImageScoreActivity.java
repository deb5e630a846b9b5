/*
 * Shows one track's score in two modes: a list of score blocks that a metronome steps through one
 * block per bar, and a single decoded bitmap that auto-scrolls at a chosen speed. onCreate binds
 * the views, may start an ad request behind a waiting panel, then calls init, which loads track
 * data and saved per-track settings and builds the list through showImageScore. In list mode a
 * play click runs startMetronme; the first engine callback sends MSG_UPDATE_BEAT_VIEWS, and
 * showCurrentJiePai then runs a looping animator whose beat-zero ticks call metronomeProcess to
 * move tabIndex to the next block. The fields tabIndex, playBarCount, bpm, meter and valueAnimator
 * tie these paths together. Stopping playback must cancel and null the animator so the next start
 * builds one with the current tempo and meter. Settings are written back in onDestroy.
 */
package com.sm.sfjtp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.fenbenia.utils.GsonUtils;
import com.fenbenia.utils.ImageUtil;
import com.fenbenia.utils.MathUtils;
import com.donkingliang.labels.LabelsView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack;
import com.kongzue.dialogx.util.InputInfo;
import com.sm.sfjtp.ad.GeneralADUtils;
import com.sm.sfjtp.adapter.CustomAdapter;
import com.sm.sfjtp.bean.PlayScoreScreenSettings;
import com.sm.sfjtp.bean.setting.ClassicScoreRollSettings;
import com.sm.sfjtp.bean.setting.LocalImageScoreSettings;
import com.sm.sfjtp.bean.track.TrackFile;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.bean.trackfile.Meter;
import com.sm.sfjtp.bean.trackfile.ScoreBlock;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;
import com.sm.sfjtp.beat.BasicMetronomeInterface;
import com.sm.sfjtp.beat.OboeMetronome;
import com.sm.sfjtp.inter.ScoreLoadedListener;
import com.sm.sfjtp.localsetting.LocalImageScoreSettingsHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.utils.VolumeHelper;
import com.sm.sfjtp.views.AutoScrollPhotoView;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.MyVerticalRangeSeekBar;
import com.sm.sfjtp.views.TitleBarView;
import com.sm.sfjtp.views.WaittingView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends BaseActivity, whose getApp and getContext supply the app-wide counters, settings,
 * selected track and ad helper used throughout.
 */
public class ImageScoreActivity extends BaseActivity {
    private static final String Tag = "ImageScoreActivity";
    /**
     * setBpm substitutes this whenever it is given 0, so a score whose tempo is 0 plays at 60 BPM
     * once the value passes through setBpm.
     */
    public final int DEFAULT_BPM = 60;
    /**
     * Message codes read by handler: MSG_UPDATE_BPM applies a new tempo, MSG_SHOW_INPUT_BPM_DIALOG
     * opens the tempo dialog if the screen is not destroyed, and MSG_UPDATE_BEAT_VIEWS starts the
     * beat animation.
     */
    public final int MSG_UPDATE_BPM = 0x1001;
    public final int MSG_SHOW_INPUT_BPM_DIALOG = 0x1002;
    public final int MSG_UPDATE_BEAT_VIEWS = 0x1005;
    /**
     * Index of the selected score block. Item taps set it, metronomeProcess advances it, and a
     * play start scrolls to it before the engine starts.
     */
    int tabIndex = 0;
    /**
     * Tempo in beats per minute. setBpm is the writer that maps 0 to DEFAULT_BPM.
     */
    int bpm;
    float scale = 1.0f;//倍数
    /**
     * init replaces this with calFullScreenScale; the zoom-in menu item caps the scale at it.
     */
    float maxScale = 3f;//自动计算
    /**
     * Built lazily by getDefaultMeters; the meter selector's menu indexes map onto this list.
     */
    ArrayList<Meter> defaultMeters;
    /**
     * getMeter returns 4/4 while this is null, which is how the reset item's null meter takes
     * effect.
     */
    Meter meter;
    ArrayList<ImageView> imageViews;
    LocalImageScoreSettings localImageScoreSettings;
    TrackFileInfo trackFileInfo;
    TrackInfo trackInfo;
    TrackFile trackFile;
    InputDialog bpmInputDialog;
    PlayScoreScreenSettings playScoreScreenSettings;
    ClassicScoreRollSettings classicScoreRollSettings;
    MessageDialog classicSpeedSettingsDialog;
    LinearSmoothScroller smoothScroller;
    boolean prepareEnable = true;//是否开启预备拍
    boolean metronomeEnable = true;//是否开起节拍器
    /**
     * Index into getDefaultMeters last picked in showMeterTypeSelector.
     */
    int selectedJZX = 4;//选择的节奏型
    /**
     * True while the auto-scrolling bitmap view is shown and false while the block list is shown;
     * only the pnl_yb click flips it.
     */
    boolean imageMode;
    /**
     * Scroll step for the bitmap view, passed negated. It is derived as speed multiplier × 50, so
     * 2.0x gives 100 and 0.5x gives 25.
     */
    int stepLength = 50;//滚屏步长
    /**
     * needShowAd comes from showAd over adPattern, adDuration sets the waiting panel time when an
     * ad shows, and adClicked stops repeat ad requests once set.
     */
    boolean needShowAd;
    String adPattern;
    int adDuration;
    boolean adClicked;
    //节拍器
    OboeMetronome metronomeEngine;
    long lastTime;//上次节拍器触发回调的时间
    //views
    TitleBarView titleBarView;
    RecyclerView recyclerView;
    TextView textView;
    ImageView ivMetronomeSound;
    TextView tvBpm;
    ImageView ivPrepare;
    ImageView btnPlay;
    View pnlMiddle;
    View pnlClassic;
    View pnlImproved;
    AutoScrollPhotoView autoScrollPhotoView;
    MyVerticalRangeSeekBar verticalRangeSeekBar;
    TextView tvTrackInfo;
    View pnlJiePai;
    ImageView btnPlayMini;
    View pnlPlayMini;
    ImageView ivCollapse;
    Bitmap fullBitmap;
    View classicRollSettingsButton;
    TextView tvLoading;
    View pnlYb;
    WaittingView pnlWatting;
    int supportImageMaxSize;
    /**
     * Beat animator built by showCurrentJiePai and reused while non-null; the stop path cancels
     * and nulls it.
     */
    ValueAnimator valueAnimator;
    /**
     * Counts engine callbacks since the last start and is reset to 0 on each start. Value 1 starts
     * the beat animation and marks the count-in bar; blocks advance only once it reaches the
     * offset in showCurrentJiePai.
     */
    int playBarCount;
    Animation bigAnimation;
    View pnlMini;
    TextView tvAdTip;
    /**
     * Media volume saved just before muting. A value of 0 is read as none saved, and 10 is
     * restored instead.
     */
    int lastMediaVolume;
    CustomAdapter customAdapter;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    LogPrinter.v("滚动结束！！！！！！！");
                    // When a scroll comes to rest, every item is rebound so selection and click
                    // marks redraw at their final positions.
                    customAdapter.notifyDataSetChanged();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Created with the looper of the thread that builds the activity; the engine callback and
     * dialog code post their UI work through it.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_BPM:
                    LogPrinter.v(Tag, String.format("MSG_UPDATE_BPM bpm=>" + getBpm()));
                    // A running metronome is stopped by a simulated play click and started again
                    // 500 ms later, and startMetronme then reads the new getBpm.
                    if (getMetronomeEngine().isPlaying()) {
                        onViewsClick(findViewById(R.id.pnl_play));
                        handler.postDelayed(() -> {
                            onViewsClick(findViewById(R.id.pnl_play));
                        }, 500);
                    } else {
                        // When idle, the engine only takes the new tempo and beats per bar, ready
                        // for the next start.
                        getMetronomeEngine().setBpm(getBpm(), getMeter().getLeft());
                    }
                    break;
                case MSG_SHOW_INPUT_BPM_DIALOG:
                    LogPrinter.v(Tag, String.format("showInputBpmDialog acitivty is destory:" + isDestroyed()));
                    if (!isDestroyed()) {
                        showInputBpmDialog();
                    }
                    break;
                case MSG_UPDATE_BEAT_VIEWS:
                    // Queued duplicates are dropped so the animation is started once for this
                    // message.
                    handler.removeMessages(MSG_UPDATE_BEAT_VIEWS);
                    showCurrentJiePai();
                    break;
            }
        }
    };
    /**
     * Runs while a speed button is held: steps the pressed button's speed by a whole 1.0 and
     * reposts itself every 500 ms until stopRepeatingTask removes it.
     */
    private Runnable repeatingTask = new Runnable() {
        @Override
        public void run() {
            // Set first so the click delivered on release is ignored by
            // classicScrollRollSettingsButtonClick.
            longClickTriggered = true;
            updateSpeed(classicRollSettingsButton, 1.0f);
            handler.postDelayed(this, 500); // 不断执行
        }
    };
    //滚屏模式长按逻辑
    boolean longClickTriggered;
    /**
     * View ids of the speed dialog, listed by speed index. The add and dec arrays hold buttons for
     * indexes 0, 1, 3 and 4, while valIds holds all five values, so the loops over them use
     * different lengths.
     */
    int[] addIds = new int[]{R.id.tv_0_add, R.id.tv_1_add, R.id.tv_3_add, R.id.tv_4_add};
    int[] decIds = new int[]{R.id.tv_0_dec, R.id.tv_1_dec, R.id.tv_3_dec, R.id.tv_4_dec};
    int[] valIds = new int[]{R.id.tv_0_val, R.id.tv_1_val, R.id.tv_2_val, R.id.tv_3_val, R.id.tv_4_val};
    View.OnClickListener classicScrollRollSettingsButtonClick = new View.OnClickListener() {
        // A short tap steps the tapped button's speed by 0.1.
        @Override
        public void onClick(View view) {
            //防止长按后触发单击
            if (!longClickTriggered) {
                updateSpeed(view, 0.1f);
            }
        }
    };
    /**
     * Records the touched button for repeatingTask, arms the repeat on press and removes it on
     * release or cancel. Returning false lets the click listener still receive the tap.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            classicRollSettingsButton = view;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    longClickTriggered = false;
                    startRepeatingTask();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRepeatingTask();
                    break;
            }
            return false;
        }
    };
    BasicMetronomeInterface.BeatListener beatListener = new BasicMetronomeInterface.BeatListener() {
        // Each engine callback while playing increments playBarCount; only the first one after a
        // start sends MSG_UPDATE_BEAT_VIEWS, so the animation starts once per playback and then
        // keeps its own timing.
        @Override
        public void onMetronome() {
            long tempTime = System.currentTimeMillis();
            LogPrinter.v(String.format("onBarStart=> 时间间隔：%s", (tempTime - lastTime)));
            lastTime = tempTime;
            if (getMetronomeEngine().isPlaying()) {
                playBarCount++;
                if (playBarCount == 1) {
                    handler.sendEmptyMessage(MSG_UPDATE_BEAT_VIEWS);
                }
            }
        }
    };

    /**
     * Counts this opening, decides whether an ad is due, binds the views, shows the waiting panel,
     * then calls init, which writes to the views and so must run after they are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPrinter.v(String.format("=====================进入ImageScoreActivity====================="));
        setContentView(R.layout.activity_image_score);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Counters are incremented before the ad check, so showAd gets the count from before this
        // opening as its pattern position; a first opening from 0 reads position 0.
        getApp().setOpenTabTimes(getApp().getOpenTabTimes() + 1);
        getApp().setScoreOpenTimes(getApp().getScoreOpenTimes() + 1);
        // An ad is considered only when the ad helper's init state is 1 and the remote settings
        // enable ads for this screen.
        if (getApp().getCsjAdUtils().getInitState() == 1
                && getApp().getRemoteSettings().getAdSettings().getScoreActivity().isEnable()) {
            LogPrinter.v("显示广告.............");
            setAdPattern(getApp().getRemoteSettings().getAdSettings().getScoreActivity().getPattern());
            setAdDuration(getApp().getRemoteSettings().getAdSettings().getScoreActivity().getDuration());
            setNeedShowAd(showAd(getAdPattern(), getApp().getOpenTabTimes() - 1));
        } else {
            LogPrinter.v("无需显示广告.............");
        }
        setPlayScoreScreenSettings(getApp().getPlayScoreScreenSettings());
        tvAdTip = findViewById(R.id.tv_ad_tip);
        tvAdTip.getPaint().setAntiAlias(true);
        titleBarView = findViewById(R.id.tb_view);
        recyclerView = findViewById(R.id.my_recycler_view);
        textView = findViewById(R.id.tv_text);
        ivMetronomeSound = findViewById(R.id.iv_metronome_sound);
        tvBpm = findViewById(R.id.tv_bpm);
        ivPrepare = findViewById(R.id.iv_yb);
        btnPlay = findViewById(R.id.btn_play);
        btnPlayMini = findViewById(R.id.btn_play_mini);
        pnlMiddle = findViewById(R.id.pnl_middle);
        autoScrollPhotoView = findViewById(R.id.pv1);
        tvLoading = findViewById(R.id.tv_loadding);
        // Eight beat indicators in beat order; beat i lights view i in updateCurrentBeat and
        // generateBars.
        getImageViews().add(findViewById(R.id.iv1));
        getImageViews().add(findViewById(R.id.iv2));
        getImageViews().add(findViewById(R.id.iv3));
        getImageViews().add(findViewById(R.id.iv4));
        getImageViews().add(findViewById(R.id.iv5));
        getImageViews().add(findViewById(R.id.iv6));
        getImageViews().add(findViewById(R.id.iv7));
        getImageViews().add(findViewById(R.id.iv8));
        tvTrackInfo = findViewById(R.id.tv_trackinfo);
        setTrackInfo(getApp().getTrackInfo());
        pnlImproved = findViewById(R.id.pnl_improved);
        pnlImproved.setVisibility(View.VISIBLE);
        pnlClassic = findViewById(R.id.pnl_classic);
        pnlClassic.setVisibility(View.GONE);
        verticalRangeSeekBar = findViewById(R.id.vrs1);
        ivCollapse = findViewById(R.id.iv_collapse);
        ivCollapse.setImageResource(R.mipmap.ic_info_3);
        pnlPlayMini = findViewById(R.id.pnl_play_mini);
        pnlPlayMini.setVisibility(View.GONE);
        pnlMini = findViewById(R.id.pnl_min);
        pnlJiePai = findViewById(R.id.pnl_jiepai);
        String watttingTip = String.format("正在加载《%s》", getTrackInfo().getName());
        // With an ad, the normal waiting content is hidden and the ad panel shown; the request is
        // posted so it runs after onCreate has returned.
        if (isNeedShowAd()) {
            findViewById(R.id.pnl_waitting_content).setVisibility(View.GONE);
            tvAdTip.setText(watttingTip);
            findViewById(R.id.pnl_ad).setVisibility(View.VISIBLE);
            findViewById(R.id.pnl_ad).post(() -> {
                showAdSplash(getContext(), getApp().getCsjAdUtils(), findViewById(R.id.pnl_ad_container));
            });
        } else {
            findViewById(R.id.pnl_ad).setVisibility(View.GONE);
        }
        // The waiting time is the remote ad duration when an ad shows; otherwise MathUtils picks a
        // random value from 200 to 2000.
        showWaittingInfo(watttingTip, getDelayTime(isNeedShowAd()));
        setClassicScoreRollSettings(getApp().getLocalSettings().getClassicScoreRollSettings());
        bigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_big);
        pnlYb = findViewById(R.id.pnl_yb);
        pnlYb.setVisibility(View.VISIBLE);
        // The beat indicator panel stays hidden until showImageScore makes it visible.
        pnlJiePai.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        init();
    }

    /**
     * Saves per-track settings first, then puts back the media volume if muted and releases the
     * engine, bitmap, adapter cache, scroll listener and animator.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveImageScoreSettings();
        // A mute set here gives the device's media volume back when the screen goes.
        if (!isMetronomeEnable()) {
            // Zero means no level was saved, so 10 is restored instead.
            new VolumeHelper(getContext()).setMediaVolume(lastMediaVolume == 0 ? 10 : lastMediaVolume);
        }
        if (metronomeEngine != null) {
            metronomeEngine.stop();
        }
        if (fullBitmap != null) {
            if (!fullBitmap.isRecycled()) {
                fullBitmap.recycle();
            }
        }
        LogPrinter.v(String.format("%s", GsonUtils.toJson(getPlayScoreScreenSettings())));
        if (customAdapter != null) {
            customAdapter.clearCache();
        }
        if (customAdapter != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        // Cancelling stops the update listener, so metronomeProcess is no longer called after the
        // screen is gone.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * After a configuration change, if a bitmap is loaded, a posted task refits it with
     * calFitScale and scrolls it back to the top.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LogPrinter.v("sssssssssseeeeeeeeeeeeeeeeeeeeeeeeeee orientation=>" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        if (fullBitmap != null) {
            autoScrollPhotoView.post(() -> {
                float scale = calFitScale(fullBitmap);
                autoScrollPhotoView.setScale(scale);
                autoScrollPhotoView.scrollToTop();
            });
        }
    }

    /**
     * Loads track metadata and files, fills the title line, then restores saved per-track settings
     * or falls back to the score's own tempo, meter and full-width scale before building the list.
     */
    public void init() {
        LogPrinter.v(String.format("本手机支持的最大图片尺寸：%s", getSupportImageMaxSize()));
        setTrackFileInfo(SoloFileHelper.loadTrackFile(getContext(), getTrackInfo()));
        setTrackFile(SoloFileHelper.getTrackFiles(getContext(), getTrackInfo(), getTrackFileInfo()));
        int capo = getTrackFileInfo().getImageScore().getCapo();
        String trackAuth = getTrackInfo().getAuthor();
        if (!TextUtils.isEmpty(trackAuth)) {
            trackAuth = trackAuth.trim();
        }
        // Title line: name, then " - author" when the trimmed author is not empty, then a capo
        // suffix only for capo above 0; a name "A" with author " B " and capo 0 gives "A - B".
        tvTrackInfo.setText(String.format("%s%s%s"
                , getTrackInfo().getName()
                , TextUtils.isEmpty(trackAuth) ? "" : (" - " + trackAuth)
                , capo > 0 ? (" - 变调夹" + (capo) + "品") : ""
        ));
        // Computed before settings are applied, so a track without saved settings starts with its
        // widest block filling the container width.
        setMaxScale(calFullScreenScale(getTrackFileInfo()));
        setLocalImageScoreSettings(LocalImageScoreSettingsHelper.getSettings(getContext(), getTrackFileInfo().getId()));
        // Saved settings take precedence over every value from the score file.
        if (getLocalImageScoreSettings() != null) {
            setScale(getLocalImageScoreSettings().getScale());
            setBpm(getLocalImageScoreSettings().getBpm());
            setMeter(getLocalImageScoreSettings().getMeter());
            setMetronomeEnable(getLocalImageScoreSettings().isMetronome());
            // A saved mute is applied as the sound toggle applies it.
            if (!isMetronomeEnable()) {
                // The current level is read before setting 0 because onDestroy and the sound
                // toggle restore from lastMediaVolume.
                VolumeHelper volumeHelper = new VolumeHelper(getContext());
                lastMediaVolume = volumeHelper.getMediaVolume();
                volumeHelper.setMediaVolume(0);
            }
        } else {
            // A score tempo of 0 or less, or an empty meter, leaves the current values in place.
            if (trackFileInfo.getImageScore().getBpm() > 0) {
                setBpm(trackFileInfo.getImageScore().getBpm());
            }
            if (!TextUtils.isEmpty(trackFileInfo.getImageScore().getMeter())) {
                setMeter(new Meter(trackFileInfo.getImageScore().getMeter()));
            }
            setScale(getMaxScale());
        }
        // The waiting panel is hidden through this listener only when the list builds without an
        // exception.
        showImageScore(getTrackFileInfo(), () -> {
            pnlWatting.setVisibility(View.GONE);
        });
    }

    /**
     * Finds the waiting panel on first use; both closeWaittingInfo methods rely on this having run
     * at least once.
     */
    public void showWaittingInfo(String wait, long duration) {
        if (pnlWatting == null) {
            pnlWatting = findViewById(R.id.pnl_watting);
        }
        tvLoading.setText(String.format("%s", wait));
        pnlWatting.setDuration(duration);
        pnlWatting.setVisibility(View.VISIBLE);
    }

    public void closeWaittingInfo() {
        pnlWatting.setVisibility(View.GONE);
    }

    public void closeWaittingInfo(boolean asynch) {
        pnlWatting.setVisibility(View.GONE, asynch);
    }

    /**
     * Rebuilds the adapter from scratch with the current scale, so menu actions that change scale,
     * meter or tempo call it again to apply them. The trackFileInfo parameter is read only for the
     * title; block data comes from the field.
     */
    public void showImageScore(TrackFileInfo trackFileInfo, ScoreLoadedListener listener) {
        try {
            //构建自定义适配器
            customAdapter = new CustomAdapter(getContext(), getTrackFileInfo().getImageScore().getBlocks(), getTrackFile().getImageScores().get(0), getScale());
            recyclerView.setLayoutManager(new LinearLayoutManager(ImageScoreActivity.this));
            recyclerView.setAdapter(customAdapter);
            // A tap makes that block the next start point and marks it as clicked; jumpToTabIndex
            // clears the click mark later.
            customAdapter.setOnItemClickListener((view, position) -> {
                tabIndex = position;
                customAdapter.setSelectedIndex(position);
                customAdapter.setClickIndex(position);
                customAdapter.notifyDataSetChanged();
                LogPrinter.v(String.format("点击:%s", position));
            });
            // Any touch on the list while playing stops playback through a simulated play click;
            // returning false keeps normal scrolling.
            recyclerView.setOnTouchListener((v, event) -> {
                if (getMetronomeEngine().isPlaying()) {
                    onViewsClick(findViewById(R.id.pnl_play));
                }
                return false;
            });
            titleBarView.setMidText(String.format("《%s》", trackFileInfo.getName()));
            tvBpm.setText(String.format("%s", getBpm()));
            ivMetronomeSound.setImageResource(isMetronomeEnable() ? R.mipmap.ic_vol_active : R.mipmap.ic_vol_mute);
            textView.setVisibility(View.GONE);
            // Shows as many indicators as the meter's beats per bar (getLeft), the first one
            // marked.
            generateBars(getMeter().getLeft());
            pnlJiePai.setVisibility(View.VISIBLE);
            setPlayButtonImage(true);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            LogPrinter.v(Tag, String.format("出错"));
            e.printStackTrace();
        }
    }

    //获取列表的可视区域
    public int[] getVisibleRange(RecyclerView recyclerView) {
        // Returns {-1, -1} when the layout manager is not a LinearLayoutManager; the finder
        // methods also return -1 when no item is visible.
        int first = -1;
        int end = -1;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            first = llm.findFirstVisibleItemPosition();
            end = llm.findLastVisibleItemPosition();
        }
        int[] range = new int[]{first, end};
        return range;
    }


    /**
     * The pattern is read cyclically: the character at openTimes mod length decides. With "1000",
     * openings 0, 4 and 8 show an ad, while opening 5 reads index 1, a '0'. A null or empty
     * pattern gives no ad.
     */
    public boolean showAd(String pattern, int openTimes) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        } else {
            if (pattern.charAt(openTimes % pattern.length()) == '1') {
                return true;
            } else {
                return false;
            }
        }
    }

    public int getDelayTime(boolean isShowAD) {
        if (isShowAD) {
            return getAdDuration();
        } else {
            return MathUtils.getRandomValue(200, 2000);
        }
    }

    //节拍器下一步
    public void metronomeProcess() {
        // Called on each new bar of the beat animation. At the last block it stops playback
        // through a play click; otherwise it advances and scrolls. With 10 blocks, tabIndex 9
        // stops and tabIndex 8 moves to 9.
        if (tabIndex >= getTrackFileInfo().getImageScore().getBlocks().size() - 1) {
            LogPrinter.v("整体结束...");
            onViewsClick(findViewById(R.id.pnl_play));
        } else {
            LogPrinter.v(String.format("tabIndex=>%s", tabIndex));
            jumpToTabIndex(++tabIndex);
        }
    }

    /**
     * Highlights the target block and smooth-scrolls it to the list top, since getSmoothScroller
     * snaps to start.
     */
    public void jumpToTabIndex(int position) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        if (layoutManager != null) {
            customAdapter.setSelectedIndex(position);
            customAdapter.notifyDataSetChanged();
            //跳转
            getSmoothScroller().setTargetPosition(position);
            layoutManager.startSmoothScroll(getSmoothScroller());
            //延迟处理，恢复状态
            //如果上个节点没有被清理，那么清理掉。
            if (customAdapter != null && customAdapter.getClickIndex() >= 0) {
                handler.postDelayed(() -> {
                    int cleanClickPosition = customAdapter.getClickIndex();
                    customAdapter.setClickIndex(-1);
                    customAdapter.notifyItemChanged(cleanClickPosition);
                }, 500);
            }
        }
    }

    /**
     * Built once and reused, so the prefilled tempo text is set only on the first build.
     */
    public void showInputBpmDialog() {
        if (bpmInputDialog == null) {
            bpmInputDialog = new InputDialog("曲谱速度", null, "确定", "取消", String.format("%s", getBpm()))
                    .setCancelable(false)
                    .setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER))
                    .setInputHintText("范围：30~200")
                    .setCustomView(new OnBindView<MessageDialog>(R.layout.dialog_bpm_input) {
                        @Override
                        public void onBind(MessageDialog dialog, View v) {
                            // Preset tempos from 60 to 120 in steps of 6; tapping one only fills
                            // the input, and OK still validates it.
                            List<String> labels = new ArrayList<>();
                            labels.add("60");
                            labels.add("66");
                            labels.add("72");
                            labels.add("78");
                            labels.add("84");
                            labels.add("90");
                            labels.add("96");
                            labels.add("102");
                            labels.add("108");
                            labels.add("114");
                            labels.add("120");
                            LabelsView labelsView = v.findViewById(R.id.labels);
                            labelsView.setLabels(labels);
                            labelsView.setOnLabelClickListener((lv, label, position) -> {
                                bpmInputDialog.setInputText(label.toString());
                            });

                        }
                    })
                    .setOkButton((baseDialog, v, inputStr) -> {
                        // Only integers from 30 to 200 inclusive are applied; 25 or 250 shows the
                        // range tip, and text that does not parse as an integer shows the input
                        // tip.
                        try {
                            int bpm = Integer.parseInt(inputStr);
                            if (30 <= bpm && bpm <= 200) {
                                setBpm(bpm);
                                tvBpm.setText(String.format("%s", bpm));
                                // MSG_UPDATE_BPM passes the new tempo to the engine, restarting it
                                // if it is playing.
                                handler.sendEmptyMessage(MSG_UPDATE_BPM);
                            } else {
                                PopTip.show(String.format("BPM请设置为30~200之间的数"));
                            }
                        } catch (Exception ex) {
                            PopTip.show(String.format("请正确输入BPM值"));
                        }
                        return false;
                    });
        }
        bpmInputDialog.show();
    }

    /**
     * Built once. The value views are filled from the saved speeds when the view binds, edits are
     * held in their tags, and OK writes them back.
     */
    public void showClassicScoreRollSpeedSettingsDialog() {
        if (classicSpeedSettingsDialog == null) {
            classicSpeedSettingsDialog = new MessageDialog("滚动倍速", "");
            classicSpeedSettingsDialog.setCustomView(new OnBindView<MessageDialog>(R.layout.dialog_classic_roll_speed) {
                @Override
                public void onBind(MessageDialog dialog, View v) {
                    for (int i = 0; i < addIds.length; i++) {
                        v.findViewById(addIds[i]).setOnClickListener(classicScrollRollSettingsButtonClick);
                        v.findViewById(addIds[i]).setOnTouchListener(onTouchListener);
                        v.findViewById(decIds[i]).setOnClickListener(classicScrollRollSettingsButtonClick);
                        v.findViewById(decIds[i]).setOnTouchListener(onTouchListener);
                    }
                    for (int i = 0; i < valIds.length; i++) {
                        //使用tag存储实际值。
                        String showValue = String.format("%.1f", getClassicScoreRollSettings().getSettings().get(i));
                        ((TextView) v.findViewById(valIds[i])).setTag(showValue);
                        ((TextView) v.findViewById(valIds[i])).setText(String.format("%sx", showValue));
                    }
                }
            }).setOkButton("确定", (baseDialog, v) -> {
                // Copies each tag into the settings list at the same index, 0 to 4.
                for (int i = 0; i < valIds.length; i++) {
                    TextView tv = classicSpeedSettingsDialog.getCustomView().findViewById(valIds[i]);
                    getClassicScoreRollSettings().getSettings().set(i, Float.parseFloat(tv.getTag().toString()));
                }
                // Slider stops are 0, 25, 50, 75 and 100, so progress / 25 is the speed index; 75
                // gives index 3, and a 1.5x speed there gives a step of 75.
                int i = (int) (verticalRangeSeekBar.getLeftSeekBar().getProgress() / 25);
                stepLength = (int) (getClassicScoreRollSettings().getSettings().get(i) * 50f);
                // Persists the settings and hands them to the slider, so later slider moves use
                // the new speeds.
                getApp().getLocalSettings().setClassicScoreRollSettings(getClassicScoreRollSettings());
                getApp().saveLocalSettings(getApp().getLocalSettings());
                verticalRangeSeekBar.setClassicScoreRollSettings(getClassicScoreRollSettings());
                return false;
            }).setCancelButton("取消");
            classicSpeedSettingsDialog.show();
        }
        classicSpeedSettingsDialog.show();
    }

    /**
     * A press must be held 500 ms before the first repeat runs.
     */
    private void startRepeatingTask() {
        handler.postDelayed(repeatingTask, 500); // 开始长按后的初始延时
    }

    /**
     * Removes any pending repeat; nothing happens if none is queued.
     */
    private void stopRepeatingTask() {
        handler.removeCallbacks(repeatingTask);
    }

    /**
     * The button tag must be "index,add" or "index,dec", with index 0–4. The step is applied to
     * the value held in the field's tag. For example, "1.0" plus 0.1 gives "1.1"; a speed goes no
     * lower than 0.1. The dialog slider is then moved to that index's stop, index × 25.
     */
    public void updateSpeed(View view, float val) {
        // The tag splits on ',' into index and type; any type other than "add" subtracts.
        String tag = view.getTag().toString();
        LogPrinter.v(String.format("tag is :%s", tag));
        String[] metas = tag.split(",");
        int index = Integer.parseInt(metas[0]);
        String type = metas[1];
        boolean isAdd = "add".equals(type);
        //获取当前已选择的值
        TextView tv = classicSpeedSettingsDialog.getCustomView().findViewById(valIds[index]);
        // A value view without a tag is seeded from the saved speed, so the step starts from it.
        if (tv.getTag() == null) {
            tv.setTag(getClassicScoreRollSettings().getSettings().get(index));
        }
        float currentSelectedSpeed = Float.parseFloat(tv.getTag().toString());
        // The stored tag is the one-decimal text, so the next step parses the rounded value and
        // repeated 0.1 steps give 1.1, 1.2 and so on rather than drifting float sums.
        float finalVal = Math.max(0.1f, (isAdd ? val : -1.0f * val) + currentSelectedSpeed);
        String finalSelectedSpeed = String.format("%.1f", finalVal);
        tv.setText(String.format("%sx", finalSelectedSpeed));
        tv.setTag(finalSelectedSpeed);
        //滚动slider
        VerticalRangeSeekBar vrsb = classicSpeedSettingsDialog.getCustomView().findViewById(R.id.vrs1);
        int progress = index * 25;
        vrsb.setProgress(progress);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Shows a six-item menu: zoom in, zoom out, meter, count-in toggle, reset and feedback. Items
     * 0, 1, 3 and 4 change state and then fall through to rebuild the list; items 2 and 5 return
     * early.
     */
    public void onRightButtonClick(View view) {
        boolean currentPrepareStatus = isPrepareEnable();
        PopMenu.show(new CharSequence[]{"放大", "缩小", String.format("节拍（%s）", getMeter().getMeterString()), String.format("预备拍（%s）", currentPrepareStatus ? "开" : "关"), "重置", "问题反馈"})
                .show().setOnMenuItemClickListener((dialog, text, index) -> {
                    if (index == 0) {
                        // Zoom in multiplies by 1.2 up to maxScale, and zoom out by 0.8 down to
                        // 0.5; 1.0 becomes 1.2 then 1.44, and 0.6 becomes 0.5, not 0.48.
                        setScale(Math.min(getScale() * 1.2f, maxScale));
                    } else if (index == 1) {
                        setScale(Math.max(getScale() * 0.8f, 0.5f));
                    } else if (index == 2) {
                        // The meter selector is opened 200 ms later in a posted task, after this
                        // menu handler returns.
                        handler.postDelayed(() -> {
                            showMeterTypeSelector();
                        }, 200);
                        return false;
                    } else if (index == 3) {
                        //预备拍开关
                        setPrepareEnable(!isPrepareEnable());
                    } else if (index == 4) {//重置
                        // Reset restores the score's tempo (0 becomes DEFAULT_BPM), scale 1, the
                        // score's meter or null (read as 4/4), and count-in on.
                        setBpm(getTrackFileInfo().getImageScore().getBpm());
                        setScale(1f);
                        setMeter(!TextUtils.isEmpty(getTrackFileInfo().getImageScore().getMeter()) ? new Meter(getTrackFileInfo().getImageScore().getMeter()) : null);
                        setPrepareEnable(true);
                    } else if (index == 5) {
                        ActivityUtils.startActivity(getContext(), ScoreFeedbackActivity.class, "trackinfo", GsonUtils.toJson(getTrackInfo()));
                        return false;
                    } else if (index == 6) {
                        handler.postDelayed(() -> {
                            MessageDialog.show("声明", String.format("爽翻吉他谱旨在为吉他爱好者提供一个在手机上方便看谱的免费工具，其中展示的绝大部分吉他谱收集于互联网有一小部分是自己购买。本工具不提供图片导出功能，如需高清和可打印版本，请联系原作者。"));
                        }, 500);
                    }
                    // A playing metronome is stopped before the rebuild, so the list starts idle
                    // with the new values.
                    if (getMetronomeEngine() != null) {
                        if (getMetronomeEngine().isPlaying()) {
                            onViewsClick(findViewById(R.id.pnl_play));
                            showImageScore(getTrackFileInfo(), null);
                        } else {
                            showImageScore(getTrackFileInfo(), null);
                        }
                    }
                    return false;
                }).setOnIconChangeCallBack(new OnIconChangeCallBack<PopMenu>() {
                    @Override
                    public int getIcon(PopMenu dialog, int index, String menuText) {
                        switch (index) {
                            case 0:
                            case 1:
                                return 0;
                            case 2:
                                return R.mipmap.ic_right_05;
                            case 3:
                            case 4:
                            default:
                                return 0;
                        }
                    }
                });
    }


    /**
     * Handles the panel clicks and is also called with findViewById(R.id.pnl_play) to toggle
     * playback from code. Views that are not visible are ignored, so such a call does nothing
     * while that panel is hidden.
     */
    public void onViewsClick(View view) {
        int id = view.getId();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id == R.id.pnl_metronome_sound) {
            // Sound works through the device media volume: muting saves the current level and sets
            // 0, and unmuting restores it, or 10 if none was saved.
            setMetronomeEnable(!isMetronomeEnable());
            ivMetronomeSound.setImageResource(isMetronomeEnable() ? R.mipmap.ic_vol_active : R.mipmap.ic_vol_mute);
            if (isMetronomeEnable()) {
                VolumeHelper volumeHelper = new VolumeHelper(getContext());
                volumeHelper.setMediaVolume(lastMediaVolume == 0 ? 10 : lastMediaVolume);
            } else {
                VolumeHelper volumeHelper = new VolumeHelper(getContext());
                lastMediaVolume = volumeHelper.getMediaVolume();
                volumeHelper.setMediaVolume(0);
            }
        } else if (id == R.id.pnl_play || id == R.id.pnl_play_mini) {
            // The mini play button counts only while it is shown.
            if (id == R.id.pnl_play_mini && pnlPlayMini.getVisibility() != View.VISIBLE) {
                return;
            }
            LogPrinter.v("======================== 点击播放按钮");
            // In image mode play toggles auto-scroll; the stop callback puts the play image back
            // when scrolling ends on its own.
            if (imageMode) {
                if (autoScrollPhotoView.isRunning()) {
                    autoScrollPhotoView.stopScroll();
                    setPlayButtonImage(true);
                } else {
                    // The step is passed negated, as the slider listener does with
                    // setScrollStepLength.
                    autoScrollPhotoView.autoScroll(getStepLength() * -1, stopReason -> {
                        setPlayButtonImage(true);
                    });
                    setPlayButtonImage(false);
                }
            } else {
                //启停节拍器
                LogPrinter.v(String.format("tabIndex:%s , 总小节数：%s", tabIndex, getTrackFileInfo().getImageScore().getBlocks().size()));
                LogPrinter.v(String.format("当前index:%s", tabIndex));
                if (getMetronomeEngine().isPlaying()) {
                    getMetronomeEngine().stop();
                    LogPrinter.v(String.format("停止节拍器，当前tabIndex=?%s", tabIndex));
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    valueAnimator = null;
                    setPlayButtonImage(true);
                } else {
                    // Starting resets the bar count, scrolls to the selected block, then starts
                    // the engine; its first callback starts the beat animation.
                    playBarCount = 0;
                    jumpToTabIndex(tabIndex);
                    startMetronme(getBpm(), getMeter());
                    setPlayButtonImage(false);
                }
            }
        } else if (id == R.id.pnl_menu) {
            // In list mode the menu panel opens the zoom and meter menu; in image mode it opens
            // the roll speed dialog.
            if (!imageMode) {
                onRightButtonClick(null);
            } else {
                showClassicScoreRollSpeedSettingsDialog();
            }
        } else if (id == R.id.pnl_bpm) {
            showInputBpmDialog();
        } else if (id == R.id.pnl_yb) {
            // Playback in the current mode is stopped before switching, so neither the engine nor
            // the auto-scroll keeps running behind the other view.
            if (imageMode) {
                if (autoScrollPhotoView.isRunning()) {
                    onViewsClick(findViewById(R.id.pnl_play));
                }
            } else {
                if (getMetronomeEngine().isPlaying()) {
                    onViewsClick(findViewById(R.id.pnl_play));
                }
            }
            imageMode = !imageMode;
            changeMode(imageMode);
        } else if (id == R.id.pnl_screen_rolate) {
            // Any requested orientation other than landscape is treated as not landscape and
            // switches to landscape.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (id == R.id.info) {
            //信息展开操作
            View operationPanel = findViewById(R.id.pnl_opration);
            // Only image mode reacts: the operation panel and the mini play button swap
            // visibility, then a posted task refits the bitmap and scrolls it to the top.
            if (imageMode) {
                LogPrinter.v("l爱了这里...................");
                operationPanel.setVisibility(operationPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ivCollapse.setImageResource(operationPanel.getVisibility() == View.VISIBLE ? R.mipmap.ic_shouqi_3 : R.mipmap.ic_zhankai_3);
                if (operationPanel.getVisibility() == View.VISIBLE) {
                    pnlPlayMini.setVisibility(View.GONE);
                } else {
                    pnlPlayMini.startAnimation(bigAnimation);
                    pnlPlayMini.setVisibility(View.VISIBLE);
                }
                if (fullBitmap != null) {
                    autoScrollPhotoView.post(() -> {
                        float scale = calFitScale(fullBitmap);
                        autoScrollPhotoView.setScale(scale);
                        autoScrollPhotoView.scrollToTop();
                    });
                }
            }
        }
    }

    //切换模式
    public void changeMode(boolean classicMode) {
        // The parameter is the new imageMode value; true shows the bitmap panels and false the
        // block list panels.
        if (classicMode) {
            findViewById(R.id.pnl_bpm).setVisibility(View.GONE);
            findViewById(R.id.pnl_screen_rolate).setVisibility(View.VISIBLE);
            // In image mode the sound toggle is disabled and shows muted without changing the
            // volume; leaving the mode restores the icon from metronomeEnable.
            findViewById(R.id.pnl_metronome_sound).setEnabled(false);
            ivCollapse.setImageResource(R.mipmap.ic_shouqi_3);
            ivMetronomeSound.setImageResource(R.mipmap.ic_vol_mute);
            pnlImproved.setVisibility(View.GONE);
            pnlClassic.setVisibility(View.VISIBLE);
            // Decoding happens only on the first switch into this mode that yields a bitmap.
            if (fullBitmap == null) {
                showWaittingInfo("正在加载，请稍后...", 1000);
                fullBitmap = BitmapFactory.decodeFile(getTrackFile().getImageScores().get(0).getAbsolutePath());
                // An image that can't be decoded leaves the page empty.
                if (fullBitmap == null) {
                    closeWaittingInfo();
                    return;
                }
                // The fit scale is taken before the texture check because the zoom limits and
                // first scale both depend on it.
                final float scale = calFitScale(fullBitmap);
                int imageHeight = fullBitmap.getHeight();
                //判断硬解还是软解
                setSupportImageMaxSize(ImageUtil.getGLESTextureLimit());
                boolean isHardwareAccelerated = false;
                // Hardware layers are used only when the bitmap height is below the GPU texture
                // limit; with a limit of 4096, a 6000-pixel-high score falls back to software.
                if (getSupportImageMaxSize() > imageHeight) {
                    isHardwareAccelerated = true;
                } else {
                    isHardwareAccelerated = false;
                }
                autoScrollPhotoView.setLayerType(isHardwareAccelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
                boolean finalIsHardwareAccelerated = isHardwareAccelerated;
                tvLoading.postDelayed(() -> {
                    tvLoading.setText(String.format("%s", finalIsHardwareAccelerated ? "已启用GPU加速渲染..." : "CPU渲染模式"));
                }, 500);
                LogPrinter.v(String.format("================== 硬件减速模式：%s ==================", isHardwareAccelerated));
                autoScrollPhotoView.setImageBitmap(fullBitmap);
                // Zoom is limited to 0.8 to 2 times the fit scale; the fit is applied in a posted
                // task after setImageBitmap.
                autoScrollPhotoView.setMinimumScale(scale * 0.8f);
                autoScrollPhotoView.setMaximumScale(scale * 2);
                autoScrollPhotoView.post(() -> {
                    autoScrollPhotoView.setScale(scale, false);
                    autoScrollPhotoView.scrollToTop();
                });
                closeWaittingInfo();
            }
            autoScrollPhotoView.setVisibility(View.VISIBLE);
            // Settings and the listener are set again on every switch into image mode.
            verticalRangeSeekBar.setClassicScoreRollSettings(getClassicScoreRollSettings());
            verticalRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    LogPrinter.v(String.format("leftValue:%s rightValue:%s", verticalRangeSeekBar.getLeftSeekBar().getProgress(), verticalRangeSeekBar.getRightSeekBar().getProgress()));
                    // Progress 0, 25, 50, 75 and 100 maps to speed indexes 0 to 4, each step being
                    // speed × 50; 50 with 1.0x gives 50, while a position such as 30 leaves
                    // stepLength unchanged.
                    int val = (int) verticalRangeSeekBar.getLeftSeekBar().getProgress();
                    LogPrinter.v(String.format("val:%s", val));
                    int[] speeds = new int[]{
                            (int) (getClassicScoreRollSettings().getSettings().get(0) * 50.0f),
                            (int) (getClassicScoreRollSettings().getSettings().get(1) * 50.0f),
                            (int) (getClassicScoreRollSettings().getSettings().get(2) * 50.0f),
                            (int) (getClassicScoreRollSettings().getSettings().get(3) * 50.0f),
                            (int) (getClassicScoreRollSettings().getSettings().get(4) * 50.0f)
                    };
                    if (val == 0) {
                        stepLength = speeds[0];
                    } else if (val == 25) {
                        stepLength = speeds[1];
                    } else if (val == 50) {
                        stepLength = speeds[2];
                    } else if (val == 75) {
                        stepLength = speeds[3];
                    } else if (val == 100) {
                        stepLength = speeds[4];
                    } else if (val == 0x00F4240) {
                        stepLength = 40;
                    }
                    // Passed negated, as in the play click.
                    if (autoScrollPhotoView != null) {
                        autoScrollPhotoView.setScrollStepLength(stepLength * -1);
                    }
                }
            });
            // Starts the slider at the middle stop, speed index 2, and the step at that speed.
            verticalRangeSeekBar.setProgress(50);
            stepLength = (int) (getClassicScoreRollSettings().getSettings().get(2) * 50f);
        } else {
            // List mode asks for portrait, so a landscape request from image mode is undone on
            // leaving it.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LogPrinter.v(String.format("当前横屏，需要转为竖屏"));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            findViewById(R.id.pnl_bpm).setVisibility(View.VISIBLE);
            findViewById(R.id.pnl_screen_rolate).setVisibility(View.GONE);
            findViewById(R.id.pnl_metronome_sound).setEnabled(true);
            ivCollapse.setImageResource(R.mipmap.ic_info_3);
            ivMetronomeSound.setImageResource(isMetronomeEnable() ? R.mipmap.ic_vol_active : R.mipmap.ic_vol_mute);
            pnlImproved.setVisibility(View.VISIBLE);
            pnlClassic.setVisibility(View.GONE);
            // pnl_yb stops playback before calling here, so the button shows play.
            setPlayButtonImage(true);
        }
    }

    //计算首屏填充图片的适合缩放比
    public float calFitScale(Bitmap fullBitmap) {
        // Scale that fits the bitmap width to the container width, rounded up to one decimal: 1080
        // / 1500 = 0.72 becomes 0.8, so 1500 × 0.8 = 1200 is slightly wider than the container.
        int bitmapWidth = fullBitmap.getWidth();
        int containerWidth = getContainerWidth();
        return new BigDecimal(containerWidth * 1.0f / bitmapWidth).setScale(1, RoundingMode.UP).floatValue();
    }

    //选择节拍
    public void showMeterTypeSelector() {
        // Menu entries follow getDefaultMeters order, so the tapped index picks the same meter.
        ArrayList<String> types = new ArrayList<>();
        for (Meter meter : getDefaultMeters()) {
            types.add(String.format("%s拍", meter.getMeterString()));
        }
        PopMenu.show(types)
                .setOnMenuItemClickListener((dialog, text, index) -> {
                    selectedJZX = index;
                    if (getMetronomeEngine() != null) {
                        if (getMetronomeEngine().isPlaying()) {
                            onViewsClick(findViewById(R.id.pnl_play));
                            setMeter(getDefaultMeters().get(selectedJZX));
                            generateBars(getMeter().getLeft());
                            handler.postDelayed(() -> {
                                onViewsClick(findViewById(R.id.pnl_play));
                            }, 500);
                        } else {
                            setMeter(getDefaultMeters().get(selectedJZX));
                            generateBars(getMeter().getLeft());
                        }
                    }
                    return false;
                });
    }

    /**
     * Stops any running engine, resets playBarCount so the count-in and beat animation begin from
     * the first bar, then starts with the given tempo and beats per bar.
     */
    public void startMetronme(int bpm, Meter meter) {
        int beatsPerBar = meter.getLeft();
        if (getMetronomeEngine().isPlaying()) {
            getMetronomeEngine().stop();
        }
        playBarCount = 0;
        getMetronomeEngine().setBpm(bpm, beatsPerBar);
        getMetronomeEngine().start();
    }

    /**
     * The widest block's width (right − left) fills the container. width starts at 1 so an empty
     * block list or zero widths cannot divide by zero; a container of 1080 and a widest block of
     * 540 give 2.0.
     */
    public float calFullScreenScale(TrackFileInfo trackFileInfo) {
        //找到最大值
        int width = 1;
        for (ScoreBlock imageBlock : trackFileInfo.getImageScore().getBlocks()) {
            width = Math.max(imageBlock.getRect().getRight() - imageBlock.getRect().getLeft(), width);
        }
        int containerWidth = getContainerWidth();
        float maxScale = containerWidth * 1.f / width;
        LogPrinter.v(String.format("容器宽度：%s maxScale:%s", containerWidth, maxScale));
        return maxScale;
    }

    /**
     * Built once; menu index 0 to 3 maps to 2/4, 3/4, 4/4 and 6/8.
     */
    public ArrayList<Meter> getDefaultMeters() {
        if (defaultMeters == null) {
            defaultMeters = new ArrayList<>();
            defaultMeters.add(new Meter("2/4"));
            defaultMeters.add(new Meter("3/4"));
            defaultMeters.add(new Meter("4/4"));
            defaultMeters.add(new Meter("6/8"));
        }
        return defaultMeters;
    }

    public void setDefaultMeters(ArrayList<Meter> defaultMeters) {
        this.defaultMeters = defaultMeters;
    }

    public Meter getMeter() {
        if (meter == null) {
            meter = new Meter("4/4");
        }
        return meter;
    }

    public void setMeter(Meter meter) {
        this.meter = meter;
    }

    public TrackFileInfo getTrackFileInfo() {
        return trackFileInfo;
    }

    public void setTrackFileInfo(TrackFileInfo trackFileInfo) {
        this.trackFileInfo = trackFileInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackFile getTrackFile() {
        return trackFile;
    }

    public void setTrackFile(TrackFile trackFile) {
        this.trackFile = trackFile;
    }

    public int getBpm() {
        return bpm;
    }

    /**
     * Only 0 is replaced; negative values are stored as given.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm == 0 ? DEFAULT_BPM : bpm;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public LocalImageScoreSettings getLocalImageScoreSettings() {
        return localImageScoreSettings;
    }

    public void setLocalImageScoreSettings(LocalImageScoreSettings localImageScoreSettings) {
        this.localImageScoreSettings = localImageScoreSettings;
    }

    /**
     * The snapshot is keyed by the track file id and holds scale, tempo, meter and sound. The
     * count-in setting is not part of it, so each new screen starts with it on.
     */
    public void saveImageScoreSettings() {
        LogPrinter.v("保存配置文件.............");
        setLocalImageScoreSettings(new LocalImageScoreSettings(
                trackFileInfo.getId(), getScale(), getBpm(), getMeter(), isMetronomeEnable()
        ));
        LocalImageScoreSettingsHelper.saveSettings(getContext(), getLocalImageScoreSettings());
    }

    //显示当前节拍器拍拍子
    public void showCurrentJiePai() {
        // Blocks start advancing only once playBarCount reaches 3 with the count-in or 2 without,
        // so the first block holds for an extra bar before the first move.
        int offset = isPrepareEnable() ? 3 : 2;
        int bpm = getBpm();
        int beatsPerBar = getMeter().getLeft();

        //每小节的时长
        long duration = Math.round(60.0 / bpm * beatsPerBar * 1000);
        LogPrinter.v(String.format("bpm:%s , beatsPerBar:%s , duration:%s", bpm, beatsPerBar, duration));
        if (valueAnimator == null) {
            AtomicInteger lastBeat = new AtomicInteger(-1); // 用于跟踪上次更新的值

            // ofInt(0, beatsPerBar) with a linear interpolator gives each beat an equal share of
            // the bar, so 4 beats over 2000 ms change value about every 500 ms. The value
            // beatsPerBar itself appears only at the end of a cycle.
            valueAnimator = ValueAnimator.ofInt(0, beatsPerBar);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE); // 设置动画无限循环

            valueAnimator.addUpdateListener(animation -> {
                int currentBeat = (int) animation.getAnimatedValue();
                // Frames repeat the same value, so the views update only when the beat changes;
                // lastBeat belongs to this animator alone.
                if (currentBeat != lastBeat.get()) {
                    // The count-in images are used while playBarCount is 1 with count-in on.
                    if (isPrepareEnable() && playBarCount == 1) {
                        updateCurrentBeat(getImageViews(), currentBeat, true);
                    } else {
                        updateCurrentBeat(getImageViews(), currentBeat, false);
                    }
                    // Beat 0 marks the start of a new bar, the point at which the next block is
                    // selected.
                    if (currentBeat == 0) {
                        //预备的小节过后才推进到下一小节
                        if (playBarCount >= offset) {
                            LogPrinter.v(String.format("playBarCount=>%s", playBarCount));
                            metronomeProcess();
                        }
                    }
                }
                lastBeat.set(currentBeat);
            });
        }
        valueAnimator.start();
    }

    /**
     * Among the first beatsPerBar views, the one at currentBeat is lit and the rest dimmed, with a
     * separate lit image during the count-in; a currentBeat outside that range dims them all.
     */
    public void updateCurrentBeat(ArrayList<ImageView> jiePaiViews, int currentBeat, boolean isInPrepareState) {
        int beatsPerBar = getMeter().getLeft();
        for (int i = 0; i < beatsPerBar; i++) {
            if (isInPrepareState) {
                if (i == currentBeat) {
                    jiePaiViews.get(i).setImageResource(R.mipmap.ic_jiepai_a4);
                } else {
                    jiePaiViews.get(i).setImageResource(R.mipmap.ic_jiepai_a102);
                }
            } else {
                if (i == currentBeat) {
                    jiePaiViews.get(i).setImageResource(R.mipmap.ic_jiepai_a2);
                } else {
                    jiePaiViews.get(i).setImageResource(R.mipmap.ic_jiepai_a102);
                }
            }

        }
    }

    /**
     * Shows val indicators, the first marked as current, and hides the rest; a val above 8 shows
     * all eight.
     */
    public void generateBars(int val) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < val) {
                imageViews.get(i).setImageResource(i == 0 ? R.mipmap.ic_jiepai_a2 : R.mipmap.ic_jiepai_a102);
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * True shows the play image and false the pause image, on both the full and the mini button.
     */
    public void setPlayButtonImage(boolean isPlay) {
        btnPlay.setImageResource(isPlay ? R.mipmap.ic_play_2 : R.mipmap.ic_pause_2);
        btnPlayMini.setImageResource(isPlay ? R.mipmap.ic_play_2 : R.mipmap.ic_pause_2);
    }

    /**
     * Handles the ad helper's callback types: 1 sets the tip text from remote settings or a
     * default, with ${trackname} replaced; 3 with data 1 requests again unless adClicked is set;
     * -1 closes the waiting panel after 1 s; 2 sets adClicked and does the same.
     */
    public void showAdSplash(Activity activity, GeneralADUtils csjAdUtils, ViewGroup pnlADContainer) {
        csjAdUtils.requestAD(activity, pnlADContainer, (type, data) -> {
            if (type == 1) {
                String msg = getApp().getRemoteSettings().getAdSettings().getScoreActivity().getMsg();
                if (TextUtils.isEmpty(msg)) {
                    msg = "滑动广告后自动进入<br><small>吉他谱收集整理不易感谢您的支持</small>";
                }
                if (msg.contains("${trackname}")) {
                    msg = msg.replace("${trackname}", getTrackInfo().getName());
                }
                // The tip is rendered only on API 24 and above, where the two-argument
                // Html.fromHtml exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvAdTip.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                }
            } else if (type == 3) {
                if (data instanceof Integer && ((int) data == 1)) {
                    if (!isAdClicked()) {
                        showAdSplash(activity, csjAdUtils, pnlADContainer);
                    }
                }
            } else if (type == -1) {
                LogPrinter.v(String.format("===========获取广告失败============="));
                handler.postDelayed(() -> {
                    closeWaittingInfo(true);
                }, 1000);
            } else if (type == 2) {
                setAdClicked(true);
                handler.postDelayed(() -> {
                    closeWaittingInfo(true);
                }, 1000);
            }
        });
    }

    public boolean isPrepareEnable() {
        return prepareEnable;
    }

    public void setPrepareEnable(boolean prepareEnable) {
        this.prepareEnable = prepareEnable;
    }

    public boolean isMetronomeEnable() {
        return metronomeEnable;
    }

    public void setMetronomeEnable(boolean metronomeEnable) {
        this.metronomeEnable = metronomeEnable;
    }

    public ArrayList<ImageView> getImageViews() {
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        }
        return imageViews;
    }

    public ClassicScoreRollSettings getClassicScoreRollSettings() {
        if (classicScoreRollSettings == null) {
            classicScoreRollSettings = new ClassicScoreRollSettings();
        }
        return classicScoreRollSettings;
    }

    public void setClassicScoreRollSettings(ClassicScoreRollSettings classicScoreRollSettings) {
        this.classicScoreRollSettings = classicScoreRollSettings;
    }

    public PlayScoreScreenSettings getPlayScoreScreenSettings() {
        if (playScoreScreenSettings == null) {
            playScoreScreenSettings = new PlayScoreScreenSettings();
        }
        return playScoreScreenSettings;
    }

    public void setPlayScoreScreenSettings(PlayScoreScreenSettings playScoreScreenSettings) {
        this.playScoreScreenSettings = playScoreScreenSettings;
    }

    /**
     * Stores the display width in the app on first use; a stored positive value is returned as is.
     */
    public int getContainerWidth() {
        if (getApp().getContainerWidth() <= 0) {
            getApp().setContainerWidth(getResources().getDisplayMetrics().widthPixels);
        }
        return getApp().getContainerWidth();
    }

    public int getContainerHeight() {
        if (getApp().getContainerHeight() <= 0) {
            getApp().setContainerHeight(getResources().getDisplayMetrics().heightPixels);
        }
        return getApp().getContainerHeight();
    }

    public boolean isNeedShowAd() {
        return needShowAd;
    }

    public void setNeedShowAd(boolean needShowAd) {
        this.needShowAd = needShowAd;
    }

    public String getAdPattern() {
        return adPattern;
    }

    public void setAdPattern(String adPattern) {
        this.adPattern = adPattern;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public int getStepLength() {
        return stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public int getSupportImageMaxSize() {
        return supportImageMaxSize;
    }

    public void setSupportImageMaxSize(int supportImageMaxSize) {
        this.supportImageMaxSize = supportImageMaxSize;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

    /**
     * Created lazily with beatListener attached; onDestroy stops it only if it was created.
     */
    public OboeMetronome getMetronomeEngine() {
        if (metronomeEngine == null) {
            this.metronomeEngine = new OboeMetronome(beatListener);
        }
        return metronomeEngine;
    }

    public void setMetronomeEngine(OboeMetronome metronomeEngine) {
        this.metronomeEngine = metronomeEngine;
    }

    /**
     * One scroller is reused for every jump, and it snaps the target block to the list top.
     */
    public LinearSmoothScroller getSmoothScroller() {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // 200 / densityDpi ms per pixel is 200 ms per inch; at 440 dpi that is about
                    // 0.45 ms per pixel.
                    return 200f / displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    LogPrinter.v(String.format("dx=>%s", dx));
                    int time = super.calculateTimeForScrolling(dx);
                    // Scrolls estimated above 2000 ms are cut to 10 ms, so far jumps land almost
                    // at once.
                    return time > 2000 ? 10 : time;
                }
            };
        }
        return smoothScroller;
    }

}
