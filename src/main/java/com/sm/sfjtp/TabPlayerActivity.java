/*
 * Plays a backing track and a solo track through MediaPlayerPro while keeping an alphaTab-rendered
 * tab score in step with the audio; when there is no tab file it shows a merged image score with
 * timed auto-scroll, or an audio-only panel. onCreate wires the views and calls init, which loads
 * the track metadata and posts MSG_LOAD_SOLO_FILE to the handler; loadSoloFile then picks the
 * layout and starts the media player with a position callback. That callback starts, pauses and
 * re-aligns the alphaTab player, using times fed by alphaTab's position event and a rolling list
 * of deviations checked by needSync. The button handlers share the playback flags (halfSpeed,
 * syncByUser, onPauseTime) and the image-scroll timer state with that callback.
 */
package com.sm.sfjtp;

import alphaTab.AlphaTabView;
import alphaTab.LayoutMode;
import alphaTab.ScrollMode;
import alphaTab.StaveProfile;
import alphaTab.TabRhythmMode;
import alphaTab.collections.List;
import alphaTab.core.ecmaScript.Uint8Array;
import alphaTab.importer.ScoreLoader;
import alphaTab.model.Score;
import alphaTab.model.Track;
import alphaTab.synth.PlayerState;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.sm.utils.DateTimeUtils;
import com.fenbenia.utils.GsonUtils;
import com.fenbenia.utils.ImageUtil;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.sm.sfjtp.bean.track.TrackFile;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;
import com.sm.sfjtp.utils.GTPFileHelper;
import com.sm.sfjtp.utils.MediaPlayerPro;
import com.sm.sfjtp.utils.ShareUtil;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.utils.TrackUtil;
import com.sm.sfjtp.utils.VolumeHelper;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.MyPhotoView.MyPhotoView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that pairs the audio player with a tab or image score; nearly all state is mutable fields
 * shared between click handlers, player callbacks and the scroll timer.
 */
public class TabPlayerActivity extends BaseActivity {

    AlphaTabView mAlphaTabView;
    MediaPlayerPro mediaPlayerPro;
    TextView mSongName;
    TextView tvTimePostion;


    View pnlMediaPlayerControlPad;
    View pnlFullScreenMask;
    View vWaterMask;
    ImageView btnPlay;
    ImageView ivTrackFlag;
    TextView btnVolMute;
    View pnlFullScreenMaskSpical;
    ImageView ivPlayBackSpeedFlag;
    View pnlPlaybackSpeed;

    TrackInfo trackInfo;
    TrackFileInfo trackFileInfo;
    TrackFile trackFile;

    //吉他谱缺失的情况
    View pnlNoGTP;
    TextView tvNoGTPFile;
    TextView btnISupport;
    TextView btnImageSend;
    TextView btnOpenImage;

    //图片谱
    MyPhotoView photoView;
    View pnlNoGTPOpraiton;
    View pnlImageScore;
    Bitmap mergedBitmap;

    //吉他谱
    List<Track> list; // alphatab类加载的谱子
    /**
     * Set by the scroll timer once the image bottom is reached; later ticks then do nothing until
     * a new timer resets it.
     */
    boolean isScrolledBottom; //已经滚动到底部了吗？
    /**
     * Pixels moved per 50 ms timer tick, kept between 0 and 3; at 0 the timer keeps running but
     * nothing scrolls.
     */
    int scrollSpeed;
    int scoreTotalHeight; //谱子的总长度
    /**
     * Score end time in ms from alphaTab's position event; it bounds the audio window in which the
     * score is driven.
     */
    long alphaTabEndTime;
    /**
     * Created lazily as a synchronized list by getPyList; cleared on a speed change and after each
     * automatic sync.
     */
    java.util.List<Long> pyList; //自动纠偏用的偏差记录
    /**
     * alphaTab position at the last pause; on resume it is compared with alphaTabCurrentTime to
     * tell whether the user moved the cursor on the score.
     */
    long onPauseTime;
    /**
     * Latest score time in ms, written by the playerPositionChanged listener and read by the
     * resume logic and the sync callback.
     */
    long alphaTabCurrentTime;
    /**
     * When true both players run at 0.5 and the sync callback doubles audio positions and the
     * offset before comparing them with score time.
     */
    boolean halfSpeed;
    /**
     * Non-null only while image auto-scroll is active; each code path that stops scrolling
     * cancels, purges and nulls it.
     */
    Timer timer = null;
    boolean mute;

    //声音控制
    VolumeHelper volumeHelper;
    /**
     * Latest display rect from the photo view's matrix listener; its top, made positive, is added
     * to the scroll position by the scroll timer.
     */
    RectF lastDisplayRect;
    /**
     * Time of the last automatic re-alignment, used to allow at most one sync every 3 seconds.
     */
    long lastAutoSyncTime;
    /**
     * Set by calMediumScale to view height divided by bitmap height; multiplied by the photo view
     * scale, it turns bitmap height into displayed height.
     */
    float ysRatio;//y轴缩放倍率
    int postInvalidateCount;
    final int MSG_LOAD_SOLO_FILE = 1;
    final int MSG_REFRESH_ALPHATAB = 2;
    /**
     * Set in seek-complete callbacks so that the next in-range position update re-aligns the score
     * at once instead of waiting for five off-beat deviations.
     */
    boolean syncByUser; //用户手动跳转同步?

    //alphaTab内部的滚动视图
    ScrollView suspendableScrollView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabplayer);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Increments the open counter kept on the application object each time this screen is
        // created.
        getApp().setScoreOpenTimes(getApp().getScoreOpenTimes() + 1);

        mAlphaTabView = findViewById(R.id.alphatab);
        mSongName = findViewById(R.id.songName);
        tvTimePostion = findViewById(R.id.timePosition);

        pnlMediaPlayerControlPad = findViewById(R.id.pnl_mycontrol);
        pnlFullScreenMask = findViewById(R.id.pnl_full_screen_mask);
        pnlFullScreenMask.setVisibility(View.GONE);

        vWaterMask = findViewById(R.id.v_watermask);

        btnPlay = findViewById(R.id.btn_play);
        ivTrackFlag = findViewById(R.id.iv_track_flag);

        btnVolMute = findViewById(R.id.btn_mute);
        btnVolMute.setVisibility(View.GONE);

        pnlFullScreenMaskSpical = findViewById(R.id.pnl_full_screen_mask_spical);
        pnlFullScreenMaskSpical.setVisibility(View.GONE);

        ivPlayBackSpeedFlag = findViewById(R.id.iv_play_speed_flag);
        ivPlayBackSpeedFlag.setImageResource(R.mipmap.ic_speed_half_off);

        pnlPlaybackSpeed = findViewById(R.id.btn_play_speed);

        //吉他谱缺失的情况
        pnlNoGTP = findViewById(R.id.pnl_no_gtp);
        pnlNoGTP.setVisibility(View.GONE);

        tvNoGTPFile = findViewById(R.id.tv_no_gtp);
        btnISupport = findViewById(R.id.tv_i_support);
        btnImageSend = findViewById(R.id.tv_image_score_share);
        btnOpenImage = findViewById(R.id.tv_image_score_open);
        photoView = findViewById(R.id.photoView);

        pnlNoGTPOpraiton = findViewById(R.id.pnl_no_gtp_opration);
        pnlImageScore = findViewById(R.id.pnl_image_score);

        pnlImageScore.setVisibility(View.GONE);

        // Layout changes can reset the photo view to its original size, so the scale levels and
        // default scale are recomputed on each change once a bitmap exists.
        photoView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            System.out.println("尺寸变化???????????");
            if (getMergedBitmap() != null) {
                float middleScale = calMediumScale(photoView, getMergedBitmap());
                //优化：界面大小变化会涉及到恢复原始大小,需要重新设置缩放倍率.
                //注意: 值不能完全一样,容易溢出.这里减少千分之1的误差值,作为最小倍率
                photoView.setScaleLevels(middleScale * 0.999f, middleScale, middleScale * 3f);
                photoView.setScale(middleScale, photoView.getWidth() / 2, 0, false);//设置默认倍率，同时设置轴心为顶部中间
            }
        });

        // Keeps lastDisplayRect current for the auto-scroll timer, which cannot read the pan
        // offset from getScrollY alone.
        photoView.getAttacher().setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (rect != null) {
                    try {
                        lastDisplayRect = rect; //这样确保lastDisplayRect一直都是最新的
                    } catch (Exception e) {
                    }
                }
            }
        });


        pnlFullScreenMaskSpical.setVisibility(View.GONE);
        pnlPlaybackSpeed.setVisibility(View.VISIBLE);

        // The track must be set before init, because init and everything it posts read it through
        // getTrackInfo.
        TrackInfo trackInfo = getApp().getTrackInfo();
        setTrackInfo(trackInfo);
        init();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getMediaPlayerPro().relase();
            // A later getMediaPlayerPro call would build a fresh player instead of reusing the
            // released one.
            setMediaPlayerPro(null);
            mAlphaTabView = null;
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
        }


    }

    /**
     * The file info must load before the track files, because getTrackFiles takes it as an
     * argument.
     */
    public void init() {
        //初始化水印
        vWaterMask.setVisibility(View.GONE);
        setTrackFileInfo(SoloFileHelper.loadTrackFile(getContext(), getTrackInfo()));
        setTrackFile(SoloFileHelper.getTrackFiles(getContext(), getTrackInfo(), getTrackFileInfo()));

        mSongName.setText(String.format("%s - %s", getTrackInfo().getName(), getTrackInfo().getAuthor()));
        getLoadingDailog().show();
        // Posting with a 100 ms delay lets the loading dialog appear before loadSoloFile runs on
        // this same thread through the handler.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SOLO_FILE, 100);
    }


    /**
     * Routes every player-control tap by view id; the play branch both pauses and resumes, keeping
     * alphaTab and the media player in the same state.
     */
    public void onPlayerControllerViewsClick(View view) {
        if (view.getId() == R.id.btn_play) {
            if (getMediaPlayerPro().isPlaying()) { //播放状态 点击暂停
                getMediaPlayerPro().pause();
                mAlphaTabView.getApi().pause();
                // Stores the score time at pause so resume can tell whether the user moved the
                // score cursor while paused.
                onPauseTime = Double.valueOf(mAlphaTabView.getApi().getTimePosition()).longValue();
                btnPlay.setImageResource(R.mipmap.ic_play_2);
            } else { //暂停状态 点击播放
                //如果暂停与播放的时间有300毫秒以上的差距. 说明用户手动的调整了进度 那么立即跳转播放
                LogPrinter.v("fuck", String.format("onPauseTime:%s currentTime:%s 差值:%s", onPauseTime, alphaTabCurrentTime, Math.abs(onPauseTime - alphaTabCurrentTime)));
                // Example: paused at 10000 ms, the user taps the score at 25000 ms, so the gap is
                // 15000 > 300; with offset 2000 the audio seeks to 27000.
                if (Math.abs(onPauseTime - alphaTabCurrentTime) > 300 && alphaTabCurrentTime > 0) {
                    LogPrinter.v("fuck", "用户手动指定章节...");
                    Long timePostion = alphaTabCurrentTime + getTrackFileInfo().getOffset();
                    int pos = timePostion.intValue();//跳到数字谱当前的时间点开始播
                    if (halfSpeed) {
                        // At half speed the score time is halved with integer division before
                        // adding the offset: 25000 / 2 + 2000 = 14500, which the sync callback
                        // later doubles back to 29000 - 4000 = 25000.
                        pos = new Float(alphaTabCurrentTime / 2 + getTrackFileInfo().getOffset()).intValue();
                    }
                    getMediaPlayerPro().seekTo(pos, (mp) -> {
                        // Forces the next in-range position update to jump the score to the audio
                        // position at once.
                        syncByUser = true; //用户手动同步
                        mp.start();
                    });
                } else {  //否则只管恢复播放即可
                    if (suspendableScrollView != null)
                        LogPrinter.v("fuck", String.format("suspendableScrollView.getScrollY()=%s", suspendableScrollView.getScrollY()));
                    // On a plain resume the score's inner scroll view is moved back to the top if
                    // it has scrolled.
                    if (suspendableScrollView != null && suspendableScrollView.getScrollY() != 0) {
                        suspendableScrollView.setScrollY(0);
                    }


                    getMediaPlayerPro().start();

                }
                LogPrinter.v("fuck", String.format("暂停时间：%s 当前时间：%s", onPauseTime, alphaTabCurrentTime));
                // Both branches reach here; alphaTab itself is not started here but by the
                // position callback once the audio is inside the score window.
                getMediaPlayerPro().start();//恢复播放.
                btnPlay.setImageResource(R.mipmap.ic_pause_2);
            }


        } else if (view.getId() == R.id.btn_mute) {
            // The mute button, hidden in onCreate, only scrolls the score's inner view smoothly to
            // y 200.
            suspendableScrollView.smoothScrollTo(0, 200);
        } else if (view.getId() == R.id.btn_change_track) {
            // Both players pause first so that the track swap does not run with the score moving.
            if (getMediaPlayerPro().isPlaying()) {
                getMediaPlayerPro().pause();
            }
            if (mAlphaTabView.getApi().getPlayerState() == PlayerState.Playing) {
                mAlphaTabView.getApi().pause();
            }
            int currentTime = getMediaPlayerPro().getCurrentPosition();
            // Toggles between the solo track and the backing track.
            int newTrack = getMediaPlayerPro().getCurrentTrack() == MediaPlayerPro.TRACK_SF ? MediaPlayerPro.TRACK_BZ : MediaPlayerPro.TRACK_SF;
            getMediaPlayerPro().setCurrentTrack(newTrack);
            // The new track seeks to the old position and starts from there; at position 0 nothing
            // is started.
            if (currentTime > 0) {
                getMediaPlayerPro().seekTo(currentTime, (mp) -> {
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                });
            }
            ivTrackFlag.setImageResource(newTrack == MediaPlayerPro.TRACK_BZ ? R.mipmap.ic_guitar_11 : R.mipmap.ic_guitar_3);
        } else if (view.getId() == R.id.pnl_full_screen_mask) {
            // Tapping the full-screen mask brings back the control pad.
            pnlMediaPlayerControlPad.setVisibility(View.VISIBLE);
            pnlFullScreenMask.setVisibility(View.GONE);
            // If the score was already at its bottom, a one-shot layout listener scrolls it to
            // scoreTotalHeight again after the pad changes the layout, then removes itself.
            if (suspendableScrollView != null && !suspendableScrollView.canScrollVertically(1)) {
                mAlphaTabView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        suspendableScrollView.setScrollY(scoreTotalHeight);
                        mAlphaTabView.removeOnLayoutChangeListener(this);
                    }
                });
            }

        } else if (view.getId() == R.id.info) {
            // Info hides the control pad and shows the mask that restores it on tap.
            pnlMediaPlayerControlPad.setVisibility(View.GONE);
            pnlFullScreenMask.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.pnl_full_screen_mask_spical) {
            //不做处理
        } else if (view.getId() == R.id.btn_play_speed) {
            // Both players get the same speed, and old deviations, measured at the other speed,
            // are cleared so needSync does not act on them.
            halfSpeed = !halfSpeed;
            float speed = 1;
            if (halfSpeed) {
                speed = 0.5f;
            }
            mAlphaTabView.getApi().setPlaybackSpeed(speed);
            getMediaPlayerPro().setPlaySpeed(speed);
            getPyList().clear();
            ivPlayBackSpeedFlag.setImageResource(halfSpeed ? R.mipmap.ic_speed_half_on : R.mipmap.ic_speed_half_off);
        } else if (view.getId() == R.id.btn_replay) {
            // Replay restarts the audio from 0 and, through syncByUser, snaps the score to it on
            // the next update.
            getMediaPlayerPro().seekTo(0, (mp) -> {
                syncByUser = true; //用户手动同步
                mp.start();
            });
            if (suspendableScrollView != null) {
                suspendableScrollView.setScrollY(0);
            }

        } else if (view.getId() == R.id.btn_menu) {
            // Volume steps by 1, clamped between 0 and the helper's maximum media volume.
            PopMenu.show(new CharSequence[]{"音量加", "音量减"}).show().setOnMenuItemClickListener((menuPopView, popMenuItem, index) -> {
                if (index == 0) {
                    int currentVol = getVolumeHelper().getMediaVolume();
                    int newCurrentVol = Math.min(currentVol + 1, getVolumeHelper().getMediaMaxVolume());
                    getVolumeHelper().setMediaVolume(newCurrentVol);
                } else if (index == 1) {
                    int currentVol = getVolumeHelper().getMediaVolume();
                    int newCurrentVol = Math.max(currentVol - 1, 0);
                    getVolumeHelper().setMediaVolume(newCurrentVol);
                }
                return false;
            });
        }
    }

    /**
     * Shows the tab, image or audio-only layout for the track, then starts the media player with
     * three callbacks: ready, position update and completion; any exception shows a toast, and the
     * loading dialog is closed either way.
     */
    public void loadSoloFile(TrackFileInfo trackFileInfo, TrackFile trackFileToPlay) {
        try {
            //检查是否有吉他谱或图片谱
            boolean gtpFlag = TrackUtil.hasGTPScoreFile(trackFileInfo);
            boolean picFlag = TrackUtil.hasImageScoreFile(trackFileInfo);
            if (TrackUtil.hasGTPScoreFile(trackFileInfo)) {
                //有GPT吉他谱
                loadGTPfileToAlphaView(trackFileToPlay);
                pnlNoGTP.setVisibility(View.GONE);
                mAlphaTabView.setVisibility(View.VISIBLE);
            } else {
                if (picFlag) {
                    tvNoGTPFile.setText("本乐曲是图片谱，手机上显示太小费眼，建议您发送到微信后打印出来使用");
                    //有图片吉他谱
                    btnISupport.setVisibility(View.GONE);
                    btnImageSend.setVisibility(View.VISIBLE);
                    btnOpenImage.setVisibility(View.VISIBLE);
                    pnlNoGTP.setVisibility(View.VISIBLE);
                    mAlphaTabView.setVisibility(View.GONE);
                    //直接打开；
                    onViewsClick(findViewById(R.id.tv_image_score_open));
                } else {
                    tvNoGTPFile.setText("本乐曲仅包含伴奏\n暂无吉他谱");

                    btnISupport.setVisibility(View.GONE);
                    btnImageSend.setVisibility(View.GONE);
                    btnOpenImage.setVisibility(View.GONE);

                    pnlNoGTP.setVisibility(View.VISIBLE);
                    mAlphaTabView.setVisibility(View.GONE);
                }
            }

            // The first callback fills the time label with 0 and the total duration once the
            // player is ready.
            getMediaPlayerPro().init(getTrackFile().getBz(), getTrackFile().getSf(), () -> {
                        tvTimePostion.setText(String.format("%s/%s", DateTimeUtils.convertMillisToHMS(0), DateTimeUtils.convertMillisToHMS(getMediaPlayerPro().getDuration())));
                    }
                    , (pos) -> {
                        // pos is reassigned below for half speed, so the lambda captures this
                        // unchanged copy, as Java lambdas need effectively final values.
                        int uiPos = pos;
                        runOnUiThread(() -> {
                            tvTimePostion.setText(String.format("%s/%s", DateTimeUtils.convertMillisToHMS(uiPos), DateTimeUtils.convertMillisToHMS(getMediaPlayerPro().getDuration())));
                            btnPlay.setImageResource(R.mipmap.ic_pause_2);
                        });
                        // Without a tab score the callback only updates the label and icon.
                        if (!gtpFlag) { //如果没有吉他谱 后面的就不必执行了.
                            return;
                        }
                        // Offset is how many ms of audio come before the score starts.
                        int offset = Long.valueOf(trackFileInfo.getOffset()).intValue();
                        //控制alphaTab的进度
                        PlayerState state = mAlphaTabView.getApi().getPlayerState();
                        // Example: offset 2000 and end 60000 start alphaTab for audio positions
                        // from 2000 up to 61899; this check uses the unscaled position even at
                        // half speed.
                        if (state != PlayerState.Playing && pos >= offset && pos < alphaTabEndTime + offset - 100) { //容错100毫秒(最后一个音符保证播放完毕.)
                            LogPrinter.v("fuck", String.format("准备开始==========,pos:%s", pos));
                            //准备开始播放了.
                            mAlphaTabView.getApi().play();

                        }


                        //多倍速情况,双方步调一致的
                        int speedNeedOffset = 0;
                        // Example at half speed: audio 12000 with offset 2000 becomes pos 24000
                        // and offset 4000, so the score is expected at 20000.
                        if (halfSpeed) {
                            speedNeedOffset = 2;
                            pos = speedNeedOffset * pos;
                            offset = speedNeedOffset * offset;
                        }


                        //控制alphaTab的同步与暂停.
                        if (pos >= offset && pos <= alphaTabEndTime + offset && getMediaPlayerPro().isPlaying()) {
                            //限流: 3秒内最多自动同步一次
                            if (System.currentTimeMillis() - lastAutoSyncTime < 3000) {
                                return;
                            }
                            boolean sync = false;
                            if (syncByUser) {
                                syncByUser = false;
                                sync = true;
                            } else {

                                // Deviation of audio from score: pos 24000, offset 4000 and score
                                // 19850 give 150, which counts toward a sync because it is at
                                // least 100.
                                long py = pos - (alphaTabCurrentTime + offset);
                                // The newest entry sits at index 0 and the oldest at the end.
                                // Keeping at most 30 bounds what needSync scans. The list is
                                // synchronized and this holds its lock, as the speed button clears
                                // it on the UI thread.
                                synchronized (getPyList()) {
                                    if (getPyList().size() >= 30) { //最多保留30条,移除最旧的一条
                                        getPyList().remove(getPyList().size() - 1);
                                    }
                                    getPyList().add(0, py);
                                    sync = needSync(getPyList());
                                }
                            }
                            // Example: pos 24000 and offset 4000 move the score to 20050.
                            if (sync) {
                                lastAutoSyncTime = System.currentTimeMillis();
                                //数字谱位置多加50毫秒
                                mAlphaTabView.getApi().setTimePosition(pos - offset + 50);
                                // After a jump the list restarts, so five new off-beat samples are
                                // needed before the next automatic sync.
                                getPyList().clear();
                                LogPrinter.v("fuck", "自动对轨...");
                                // Counts each re-alignment, whether triggered by the user or by
                                // drift.
                                autoSyncCounter++;
                            }
                        } else { //超出数字谱范围或伴奏未在播放,立即暂停数字谱
                            if (mAlphaTabView.getApi().getPlayerState() == PlayerState.Playing) {
                                mAlphaTabView.getApi().pause();
                            }
                        }
                    }
                    , (mp) -> {
                        // On completion the button shows the play icon again.
                        btnPlay.setImageResource(R.mipmap.ic_play_2);
                    });


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加载失败.......", Toast.LENGTH_SHORT).show();
        }
        getLoadingDailog().cancel();
    }

    /**
     * Only incremented, in the sync step of the position callback.
     */
    int autoSyncCounter = 0; //自动对轨的次数


    /**
     * Parses the tab bytes with the view's settings, shows only the first track, configures
     * display and player, mutes the other tracks, applies settings before rendering and hooks the
     * position listener; returns true on success and false if any step throws.
     */
    private boolean loadGTPfileToAlphaView(TrackFile tab) {
        Uint8Array scoreData = GTPFileHelper.readFileData(tab.getTab());
        try {
            Score score = ScoreLoader.loadScoreFromBytes(scoreData, mAlphaTabView.getSettings());
            LogPrinter.v("fuck", String.format("轨道数量：%s", score.getTracks().getLength()));
            list = new List<Track>();
            for (Track track : score.getTracks()) {
                list.push(track);
            }

            java.util.List<Track> shownTracks = new ArrayList<>();
            // A score with no tracks throws here, and the method then returns false.
            shownTracks.add(list.get(0));//实际上只抽取第一个轨道.
            mAlphaTabView.setTracks(shownTracks);
            mAlphaTabView.getApi().changeTrackVolume(list, 0.5d);//设置音量

            mAlphaTabView.getApi().loadSoundFont(null, false);//加载声音
            mAlphaTabView.getApi().setPlaybackSpeed(1.0d);
            mAlphaTabView.getSettings().getDisplay().setScale(1.2f);
            // With the master volume at 0, alphaTab only moves the cursor; the sound comes from
            // the media player.
            mAlphaTabView.getApi().getPlayer().setMasterVolume(0d);//主音量设为0

            mAlphaTabView.getSettings().getPlayer().setEnableUserInteraction(true);//允许用户交互
            mAlphaTabView.setBeatCursorFillColor(Color.RED);
            mAlphaTabView.getSettings().getPlayer().setEnableElementHighlighting(true);//高亮当前演奏的元素
            mAlphaTabView.getSettings().getDisplay().setStaveProfile(StaveProfile.Tab);
            mAlphaTabView.getSettings().getDisplay().setLayoutMode(LayoutMode.Page);

            //连续滚动;
            mAlphaTabView.getSettings().getPlayer().setScrollMode(ScrollMode.Continuous);

            mAlphaTabView.getSettings().getNotation().setRhythmMode(TabRhythmMode.ShowWithBars);

            //除第一轨外其余轨道全部静音
            List<Track> muteList = new List<>();
            int i = 0;
            for (Track track : list) {
                if (i > 0) {
                    muteList.push(track);
                }
                i++;
            }
            mAlphaTabView.getApi().changeTrackMute(muteList, true);//静音.
            mAlphaTabView.getApi().updateSettings();//update setting 才会生效.重要
            mAlphaTabView.renderTracks();
            // Event values are doubles in ms and are truncated to long; these two fields drive the
            // resume check and the sync callback.
            mAlphaTabView.getApi().getPlayerPositionChanged().on(value -> {
                alphaTabEndTime = Double.valueOf(value.getEndTime()).longValue();
                alphaTabCurrentTime = Double.valueOf(value.getCurrentTime()).longValue();
                LogPrinter.v("fuck-1", String.format("吉他谱进度 %s:%s", DateTimeUtils.convertMillisToHMS(alphaTabCurrentTime), DateTimeUtils.convertMillisToHMS(alphaTabEndTime)));
                return null;
            });

            mAlphaTabView.getApi().getPlayerStateChanged().on(value -> {
                value.getState();
                LogPrinter.v("fuck", String.format("===========PlayerState:%s , getStopped():%s", value.getState(), value.getStopped()));
                return null;
            });


            // The inner scroll view is looked up by an id from alphaTab's own resources and can be
            // null if the view has no such child.
            suspendableScrollView = mAlphaTabView.findViewById(net.alphatab.R.id.innerScroll);

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("屏幕旋转");
    }

    /**
     * Handles the no-tab panel buttons, orientation and the image score's auto-scroll controls,
     * all routed by view id.
     */
    public void onViewsClick(View view) {
        if (view.getId() == R.id.tv_i_support) { //我要赞助
            // Opens the in-app browser screen with a title and a page address passed as extras.
            ActivityUtils.startActivity(getContext(), BrowserActivity.class, new String[]{"title",
                    "url"}, new String[]{"爽翻吉他谱", "http://sfjtp.example/static/contributor.html"});
        } else if (view.getId() == R.id.tv_image_score_share) {//分享到微信

            // The MIME type is taken from the first image only and used for all shared files; an
            // empty image list throws here.
            File shareFile = getTrackFile().getImageScores().get(0);
            String mineType = ShareUtil.getMimeType(shareFile);
            // Shares all image score files through ShareUtil.shareToWx.
            ShareUtil.shareToWx(getContext(), getTrackFile().getImageScores(), mineType);
        } else if (view.getId() == R.id.tv_image_score_open) { //打开图片谱
            // All image files are merged into one tall bitmap before display, so scale and scroll
            // limits refer to the merged height.
            setMergedBitmap(ImageUtil.mergeBitmapFiles(getTrackFile().getImageScores()));
            System.out.println(String.format("图片width:%d height:%d", getMergedBitmap().getWidth(), getMergedBitmap().getHeight()));
            pnlImageScore.setVisibility(View.VISIBLE);
            pnlNoGTPOpraiton.setVisibility(View.GONE);
            photoView.setImageBitmap(getMergedBitmap());
            float middleScale = calMediumScale(photoView, getMergedBitmap());
            //优化：界面大小变化会涉及到恢复原始大小,需要重新设置缩放倍率.
            //注意: 值不能完全一样,容易溢出.这里减少千分之1的误差值,作为最小倍率
            photoView.setScaleLevels(middleScale * 0.999f, middleScale, middleScale * 3f);
            photoView.setScale(middleScale, photoView.getWidth() / 2, 0, false);//设置默认倍率，同时设置轴心为顶部中间
        } else if (view.getId() == R.id.tv_image_close) {
            pnlImageScore.setVisibility(View.GONE);
            pnlNoGTPOpraiton.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tv_screen_land) {
            //横竖屏旋转
            int orientation = getContext().getRequestedOrientation();
            System.out.println("orientation：" + orientation);
            // Any orientation other than landscape, including unspecified, switches to landscape.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//-----当前为横屏--------
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {////-----当前为竖屏--------
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (view.getId() == R.id.tv_image_roll_fast) {
            // The first tap starts scrolling at speed 1; further taps raise the speed up to 3.
            if (timer == null) {
                LogPrinter.v("点击了这里啊？？？");
                scrollSpeed = 1;
                isScrolledBottom = false;
                timer = new Timer();
                // Ticks on the Timer's thread every 50 ms and, on the UI thread, moves scrollSpeed
                // pixels per tick, up to 60 px/s at speed 3. A tick that arrives after the timer
                // was cancelled does nothing.
                TimerTask scrollTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            if (scrollSpeed > 0 && !isScrolledBottom && timer != null) {
                                int offset = 0;
                                if (lastDisplayRect != null) {
                                    // When the image has been panned up, the rect top is negative;
                                    // its absolute value adds to the scrolled distance.
                                    offset = Math.abs(Float.valueOf(lastDisplayRect.top).intValue());
                                }
                                int currentY = photoView.getScrollY() + offset;
                                // Example: bitmap height 4000, ysRatio 0.5 and scale 2 give 4000
                                // px shown; with a 2000 px view the bottom is reached at 2000.
                                int maxHeight = Double.valueOf(getMergedBitmap().getHeight() * ysRatio * photoView.getScale()).intValue();
                                int maxHeiJianQu = maxHeight - photoView.getHeight();
                                LogPrinter.v(String.format("y:%s currentY:%s maxHeight:%s", photoView.getScrollY(), currentY, maxHeiJianQu));
                                if (currentY >= maxHeiJianQu) { //滚动到了底部.
                                    LogPrinter.v("已经滚到到了底部");
                                    isScrolledBottom = true;
                                    scrollSpeed = 0;
                                    timer.cancel();
                                    timer.purge();
                                    timer = null;
                                } else {
                                    photoView.scrollBy(0, scrollSpeed);
                                }
                            }
                        });
                    }
                };
                timer.schedule(scrollTask, 0, 50);
            } else {
                scrollSpeed = Math.min(3, scrollSpeed + 1);
            }

        } else if (view.getId() == R.id.tv_image_roll_slow) {
            // Slowing can reach 0, which pauses scrolling while the timer keeps running, so a
            // later fast tap only raises the speed.
            if (timer != null) {
                scrollSpeed = Math.max(0, getScrollSpeed() - 1);
            }

        } else if (view.getId() == R.id.tv_image_roll_reset) { //重置滚动
            // Reset stops the timer and scrolls to the top, then repeats the scroll after 500 ms.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            photoView.scrollTo(0, 0);
            handler.postDelayed(() -> {
                photoView.scrollTo(0, 0);
            }, 500);
            LogPrinter.v(String.format("photoView.getScrollY()=>%s , getDisplayRect()=> %s", photoView.getScrollY(), GsonUtils.toJson(photoView.getDisplayRect())));
        } else if (view.getId() == R.id.tv_image_roll_test) {
            LogPrinter.v("ssssssssssssssss");
            // setTranslate replaces the whole matrix, dropping any scale, with a -800 px y shift;
            // the attacher's non-public setImageViewMatrix is called through reflection, and any
            // failure only logs.
            Matrix matrix = photoView.getAttacher().getImageMatrix();
            matrix.setTranslate(0, -800);
            try {
                Method method = photoView.getAttacher().getClass().getDeclaredMethod("setImageViewMatrix", Matrix.class);
                method.setAccessible(true);
                method.invoke(photoView.getAttacher(), matrix);
                LogPrinter.v("执行成功？？？");
            } catch (Exception e) {
                LogPrinter.v("出错了...............");
            }
        }
    }

    /**
     * The photo view's base fit matches the view height; this returns the multiplier that makes
     * the image fill the width instead, and stores the height ratio in ysRatio. Example: view
     * 1080×2000 and bitmap 2000×4000 give ratio 0.5 and scale 1080 / (2000 × 0.5) = 1.08.
     */
    public float calMediumScale(MyPhotoView photoView, Bitmap bitmap) {
        //以控件宽度铺满图片宽度,计算相对于高度适配倍率的缩放倍率
        int screenHeight = photoView.getHeight();
        int screenWidth = photoView.getWidth();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleRate = 1.0f * screenHeight / bitmapHeight;
        ysRatio = scaleRate;

        float scale = screenWidth / (bitmapWidth * scaleRate);
        System.out.println("倍率：" + scaleRate + "真正倍率？" + scale + ", ");
        return scale;
    }


    /**
     * Closes the screen; onDestroy then releases the player and the timer.
     */
    public void onBackClick(View view) {
        finish();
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

    /**
     * Created lazily, so the first caller builds it with this activity.
     */
    public MediaPlayerPro getMediaPlayerPro() {
        if (mediaPlayerPro == null) {
            mediaPlayerPro = new MediaPlayerPro(this);
        }
        return mediaPlayerPro;
    }

    public void setMediaPlayerPro(MediaPlayerPro mediaPlayerPro) {
        this.mediaPlayerPro = mediaPlayerPro;
    }

    /**
     * 需要同步(即滚动)
     * 规则: 连续5次偏差都不小于100毫秒,判定需要自动同步.
     *
     * @param list
     * @return
     */
    public boolean needSync(java.util.List<Long> list) {
        // Scans from the newest entry. Example: [150, -120, 200, 110, 130, 20] reaches 5 at the
        // fifth entry and returns true, while [150, 30, 200, 110, 130, 120] resets at 30 and never
        // reaches 5.
        int cw = 0;//连续开小差的次数
        for (Long item : list) {
            LogPrinter.v("fuck", String.format("item=>%s,是否大于：%s", item, Math.abs(item) >= 100));
            if (Math.abs(item) >= 100) { //偏差不小于100ms 记一次
                cw++;
                if (cw >= 5) { //连续开小差5次就gg了
                    break;
                }
            } else {
                cw = 0; //步调一致了,重新计数
            }
        }
        if (cw >= 5) {
            LogPrinter.v("fuck", String.format("需要自动同步 误差次数：%d", cw));
        }
        return cw >= 5;
    }


    /**
     * Created lazily on first use with the current context.
     */
    public VolumeHelper getVolumeHelper() {
        if (volumeHelper == null) {
            volumeHelper = new VolumeHelper(getContext());
        }
        return volumeHelper;
    }

    public void setVolumeHelper(VolumeHelper volumeHelper) {
        this.volumeHelper = volumeHelper;
    }


    /**
     * The synchronized wrapper guards single calls; the sync callback still locks the list for its
     * remove, add and scan, because the speed button clears it from the UI thread.
     */
    public java.util.List<Long> getPyList() {
        if (pyList == null) {
            pyList = java.util.Collections.synchronizedList(new ArrayList<>());
        }
        return pyList;
    }

    public void setPyList(java.util.List<Long> pyList) {
        this.pyList = pyList;
    }


    public Bitmap getMergedBitmap() {
        return mergedBitmap;
    }

    public void setMergedBitmap(Bitmap mergedBitmap) {
        this.mergedBitmap = mergedBitmap;
    }


    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * Bound to the looper of the thread that builds the activity; MSG_LOAD_SOLO_FILE runs the load
     * on that thread.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_SOLO_FILE:
                    loadSoloFile(getTrackFileInfo(), getTrackFile());
                    break;
                // Assumes a tab score has loaded, because it dereferences suspendableScrollView
                // without a null check.
                case MSG_REFRESH_ALPHATAB:
                    suspendableScrollView.requestLayout();
                    suspendableScrollView.postInvalidate();
                    break;
            }
        }
    };
}
