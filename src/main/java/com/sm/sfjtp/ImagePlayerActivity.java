/*
 * onCreate counts the opening, binds the views and the seek-bar listener, then reads the track the
 * Application handed over and calls init. init loads the track's file info and files, builds the
 * stacked bar bitmap, restores the saved loop marks and starts MediaPlayerPro, whose progress
 * callback is moved onto the UI thread. Playback progress, seeks and layout changes all meet in
 * tabIndex, the current bar: onPlayProgress animates to a new bar, while seekTo and showTabIndex
 * jump there without animation. onDestroy saves the loop marks and releases the player and the
 * bitmap.
 */
package com.sm.sfjtp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sm.utils.DateTimeUtils;
import com.sm.utils.LogPrinter;
import com.sm.sfjtp.bean.setting.LocalImagePlayerSettings;
import com.sm.sfjtp.bean.track.TrackFile;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.bean.trackfile.ImageRect;
import com.sm.sfjtp.bean.trackfile.ScoreBlock;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;
import com.sm.sfjtp.inter.MyAnimatorListener;
import com.sm.sfjtp.localsetting.LocalImageScoreSettingsHelper;
import com.sm.sfjtp.utils.ImageScoreUtil;
import com.sm.sfjtp.utils.MediaPlayerPro;
import com.sm.sfjtp.utils.MemoryUtil;
import com.sm.sfjtp.utils.MyPhotoViewHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.views.BarIndicator;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.SeekBarPro;
import com.sm.sfjtp.views.MyPhotoView.MyPhotoView;

import java.util.ArrayList;

/**
 * Plays a type-4 track (图片动态谱+伴奏). The bars of the score, cut from the first page by their
 * rectangles, are stacked one under another at the screen width in a zoomable view. The recording
 * plays with a seek bar that also carries the A/B loop marks. As it plays, the view scrolls to the
 * bar whose displayTime (plus the track's offset) has been reached, and the BarIndicator frames
 * that bar. The loop points are kept per track.
 */
public class ImagePlayerActivity extends BaseActivity {

    TrackInfo trackInfo;
    TrackFileInfo trackFileInfo;
    TrackFile trackFile;
    /**
     * Created lazily by getMediaPlayerPro; onDestroy releases it and sets it to null, so a later
     * get would build a new one.
     */
    MediaPlayerPro mediaPlayerPro;
    /**
     * Built by showImageScore and recycled in onDestroy.
     */
    Bitmap scoreBitmap;
    /**
     * Each bar's place in scoreBitmap, which is shown unscaled, so these are also display pixels
     * below the image's top.
     */
    ArrayList<Rect> indexRects;
    int tabIndex; //当前小节
    boolean scrolling; //滚动动画进行中
    boolean trackingTouch; //用户正在拖动进度条

    TextView mSongName;
    MyPhotoView photoView;
    BarIndicator ivRect;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    SeekBarPro sbProgress;
    ImageView btnPlay;
    TextView btnRepeatA;
    TextView btnRepeatB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_player);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Adds one to the stored count of opened scores each time this screen is created.
        getApp().setScoreOpenTimes(getApp().getScoreOpenTimes() + 1);

        mSongName = findViewById(R.id.songName);
        photoView = findViewById(R.id.photoView);
        ivRect = findViewById(R.id.iv_rect);
        tvTimeCurrent = findViewById(R.id.tv_time_current);
        tvTimeTotal = findViewById(R.id.tv_time_total);
        sbProgress = findViewById(R.id.sb_progress);
        btnPlay = findViewById(R.id.btn_play);
        btnRepeatA = findViewById(R.id.btn_repeat_a);
        btnRepeatB = findViewById(R.id.btn_repeat_b);

        // A new size refits the image (PhotoView clears its pan), so the current bar is shown again.
        photoView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // With no bars the list is empty and showTabIndex's get(index) would throw, so the
            // refit is skipped.
            if (getIndexRects().size() > 0) {
                showTabIndex(tabIndex);
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for setProgress calls from code, so the time label follows both
                // playback and dragging.
                tvTimeCurrent.setText(DateTimeUtils.convertMillisToHMS(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, onPlayProgress stops moving the thumb, so playback does not
                // fight the user's drag.
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                trackingTouch = false;
                // The player seeks only when the drag ends, not at every position passed on the
                // way.
                seekTo(seekBar.getProgress());
            }
        });

        // The Application's track must already be set by the screen that started this one; init
        // dereferences it without a null check.
        setTrackInfo(getApp().getTrackInfo());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop points are saved per track id on every exit and restored by init.
        saveImagePlayerSettings();
        // Released after the settings are saved; the field is cleared so the released player is
        // not used again.
        getMediaPlayerPro().relase();
        setMediaPlayerPro(null);
        if (scoreBitmap != null && !scoreBitmap.isRecycled()) {
            scoreBitmap.recycle();
        }
    }

    public void init() {
        // The file info must come first: getTrackFiles takes it as an argument, and
        // showImageScore, the settings lookup and calIndexByTime all read it.
        setTrackFileInfo(SoloFileHelper.loadTrackFile(getContext(), getTrackInfo()));
        setTrackFile(SoloFileHelper.getTrackFiles(getContext(), getTrackInfo(), getTrackFileInfo()));
        mSongName.setText(String.format("%s - %s", getTrackInfo().getName(), getTrackInfo().getAuthor()));

        showImageScore();

        // Settings are keyed by the track file id; with none saved, the seek bar keeps its unset
        // loop marks.
        LocalImagePlayerSettings settings = LocalImageScoreSettingsHelper.getSettings(getContext(), getTrackFileInfo().getId(), LocalImagePlayerSettings.class);
        if (settings != null) {
            sbProgress.setLoopA(settings.getLoopA());
            sbProgress.setLoopB(settings.getLoopB());
        }
        // Runs even with no saved settings, so the buttons always match the seek bar's state.
        updateRepeatButtons();

        // Three callbacks: on prepare, set the seek bar range and the total time; post each
        // progress tick to the UI thread before any view is touched; on completion, reset the play
        // icon.
        getMediaPlayerPro().init(getTrackFile().getBz(), getTrackFile().getSf(), () -> {
                    sbProgress.setMax(getMediaPlayerPro().getDuration());
                    tvTimeTotal.setText(DateTimeUtils.convertMillisToHMS(getMediaPlayerPro().getDuration()));
                }
                , (pos) -> runOnUiThread(() -> onPlayProgress(pos))
                , (mp) -> {
                    btnPlay.setImageResource(R.mipmap.ic_play_2);
                });
    }

    /**
     * Stacks the bars at the scale that fills the screen width, lowered by ImageScoreUtil when the
     * bitmap would not fit in free memory.
     */
    public void showImageScore() {
        ArrayList<ScoreBlock> blocks = getTrackFileInfo().getImageScore().getBlocks();
        // Starts at 1, so an empty block list or zero-width rects never divide by zero in the
        // scale below.
        int maxWidth = 1;
        for (ScoreBlock block : blocks) {
            maxWidth = Math.max(block.getRect().getRight() - block.getRect().getLeft(), maxWidth);
        }
        // This scale makes the widest bar span the screen: a screen 1080 px wide and a widest bar
        // of 540 give 2.0.
        float scale = getResources().getDisplayMetrics().widthPixels * 1.0f / maxWidth;
        // The returned scale replaces the one above and is used for every rect and for the bitmap
        // size.
        scale = new ImageScoreUtil().calAvoidOOMScale(getTrackFileInfo(), scale, MemoryUtil.getAvailableMemory(getContext()));
        LogPrinter.v(String.format("小节图缩放倍率：%s", scale));

        // Only the first page image is read, and every block's rect is cut from that page.
        Bitmap page = BitmapFactory.decodeFile(getTrackFile().getImageScores().get(0).getAbsolutePath());
        // This is the running top of the next bar, each bar going right under the previous one at
        // x 0: bars 100 and 50 high at scale 2 get tops 0 and 200 and a total of 300.
        int height = 0;
        for (ScoreBlock block : blocks) {
            ImageRect r = block.getRect();
            // Each height is rounded on its own and the rounded value is added, so bars touch with
            // no gaps or overlaps.
            int h = Math.round((r.getBottom() - r.getTop()) * scale);
            getIndexRects().add(new Rect(0, height, Math.round((r.getRight() - r.getLeft()) * scale), height + h));
            height += h;
        }
        // The height is at least 1 because Bitmap.createBitmap rejects a zero size, which is what
        // an empty block list would give.
        scoreBitmap = Bitmap.createBitmap(Math.round(maxWidth * scale), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scoreBitmap);
        // The white fill shows to the right of bars narrower than the widest one.
        canvas.drawColor(Color.WHITE);
        // A page image that can't be decoded leaves the bars blank.
        for (int i = 0; page != null && i < blocks.size(); i++) {
            ImageRect r = blocks.get(i).getRect();
            // Each source rect on the page is stretched into its bar's rect, so the drawing and
            // indexRects stay index-aligned with blocks.
            canvas.drawBitmap(page, new Rect(r.getLeft(), r.getTop(), r.getRight(), r.getBottom()), getIndexRects().get(i), null);
        }
        if (page != null) {
            // The page is recycled at once; only the composed scoreBitmap is kept.
            page.recycle();
        }
        photoView.setImageBitmap(scoreBitmap);
    }

    public void onViewsClick(View view) {
        // The position is read before branching, so both loop buttons use the time of the click.
        int pos = getMediaPlayerPro().getCurrentPosition();
        if (view.getId() == R.id.btn_play) {
            if (getMediaPlayerPro().isPlaying()) {
                getMediaPlayerPro().pause();
                btnPlay.setImageResource(R.mipmap.ic_play_2);
            } else {
                getMediaPlayerPro().start();
                btnPlay.setImageResource(R.mipmap.ic_pause_2);
            }
        } else if (view.getId() == R.id.btn_repeat_a) {
            // A sets the loop start at the current position; with A set, it clears the whole loop.
            // Position 0 counts as 1, because SeekBarPro takes 0 as unset.
            if (sbProgress.getLoopA() > 0) {
                sbProgress.clearLoop();
            } else {
                sbProgress.setLoopA(Math.max(pos, 1));
            }
        } else if (view.getId() == R.id.btn_repeat_b) {
            // B closes the loop after A and jumps back to A; with B set, it clears B only.
            if (sbProgress.getLoopB() > 0) {
                // -1 clears B; every check here treats a value not above 0 as unset.
                sbProgress.setLoopB(-1);
            } else if (sbProgress.getLoopA() > 0 && pos > sbProgress.getLoopA()) {
                sbProgress.setLoopB(pos);
                seekTo(sbProgress.getLoopA());
            } else {
                Toast.makeText(this, "请先在B点之前设置A点", Toast.LENGTH_SHORT).show();
            }
        }
        updateRepeatButtons();
    }

    /**
     * Every 100 ms while playing, on the UI thread: the time and seek bar, the loop jump back to A
     * once B is reached, and the bar followed.
     */
    public void onPlayProgress(int pos) {
        if (!trackingTouch) {
            sbProgress.setProgress(pos);
        }
        // The loop runs only when both marks are set and B is after A: with A at 5000, B at 8000
        // and pos at 8100, it seeks back to 5000 and skips the bar update, since seekTo already
        // shows the new bar.
        if (sbProgress.getLoopA() > 0 && sbProgress.getLoopB() > sbProgress.getLoopA() && pos >= sbProgress.getLoopB()) {
            seekTo(sbProgress.getLoopA());
            return;
        }
        int index = calIndexByTime(pos);
        // While an animation runs, no new one starts; the first tick after it ends moves to the
        // current bar, so quick bar changes are skipped, not queued.
        if (index != tabIndex && !scrolling) {
            // tabIndex changes before the animation starts, so the frame callbacks below already
            // track the new bar.
            tabIndex = index;
            scrolling = true;
            MyPhotoViewHelper.scrollToTabIndex(photoView, getIndexRects(), index, new MyAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scrolling = false;
                    MyPhotoViewHelper.updateRectPos(photoView, ivRect, getIndexRects().get(tabIndex));
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation, int type) {
                    MyPhotoViewHelper.updateRectPos(photoView, ivRect, getIndexRects().get(tabIndex));
                }
            });
        }
    }

    public void seekTo(int pos) {
        getMediaPlayerPro().seekTo(pos, null);
        // Progress is set at once instead of waiting for the next player tick.
        sbProgress.setProgress(pos);
        tabIndex = calIndexByTime(pos);
        showTabIndex(tabIndex);
    }

    //跳到指定小节,不带动画
    public void showTabIndex(int index) {
        // index must be a valid position in indexRects.
        MyPhotoViewHelper.skipToTabIndex(photoView, getIndexRects(), index);
        MyPhotoViewHelper.updateRectPos(photoView, ivRect, getIndexRects().get(index));
    }

    /**
     * The last bar whose displayTime plus the track's offset has been reached; bar 0 before that.
     */
    public int calIndexByTime(int pos) {
        int index = 0;
        ArrayList<ScoreBlock> blocks = getTrackFileInfo().getImageScore().getBlocks();
        // The loop keeps the highest index that qualifies and does not stop early: with display
        // times 0, 2000 and 4000, an offset of 500 and pos 3000, blocks 0 and 1 qualify (500 and
        // 2500) and 1 is returned.
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getDisplayTime() + getTrackFileInfo().getOffset() <= pos) {
                index = i;
            }
        }
        return index;
    }

    public void updateRepeatButtons() {
        // The selected state shows which loop points are set, and invalidate redraws the marks on
        // the seek bar.
        btnRepeatA.setSelected(sbProgress.getLoopA() > 0);
        btnRepeatB.setSelected(sbProgress.getLoopB() > 0);
        sbProgress.invalidate();
    }

    /**
     * Saved even when no marks are set, so clearing the loop also clears the stored one.
     */
    public void saveImagePlayerSettings() {
        LocalImageScoreSettingsHelper.saveSettings(getContext(), new LocalImagePlayerSettings(
                getTrackFileInfo().getId(), sbProgress.getLoopA(), sbProgress.getLoopB()));
    }

    public void onBackClick(View view) {
        finish();
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackFileInfo getTrackFileInfo() {
        return trackFileInfo;
    }

    public void setTrackFileInfo(TrackFileInfo trackFileInfo) {
        this.trackFileInfo = trackFileInfo;
    }

    public TrackFile getTrackFile() {
        return trackFile;
    }

    public void setTrackFile(TrackFile trackFile) {
        this.trackFile = trackFile;
    }

    public MediaPlayerPro getMediaPlayerPro() {
        // Lazy creation, so calls before init and after onDestroy get a player instead of null.
        if (mediaPlayerPro == null) {
            mediaPlayerPro = new MediaPlayerPro(this);
        }
        return mediaPlayerPro;
    }

    public void setMediaPlayerPro(MediaPlayerPro mediaPlayerPro) {
        this.mediaPlayerPro = mediaPlayerPro;
    }

    public ArrayList<Rect> getIndexRects() {
        // The list is created lazily, so showTabIndex and the layout listener can read it before
        // showImageScore fills it.
        if (indexRects == null) {
            indexRects = new ArrayList<>();
        }
        return indexRects;
    }
}
