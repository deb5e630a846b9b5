/*
 * Opens the image player on a track downloaded from the test server and checks how it shows the
 * bars of its page and follows the recording. Before each test, the track is downloaded through
 * the shelf, its recording is given a 2 s length in ShadowMediaPlayer, and the player is opened by
 * tapping the track's row in MainActivity. After that, animation frames are paused so that time
 * moves only through pass() and seek(), which step the fake clock and the player's real-time
 * progress thread together.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.sfjtp.views.SeekBarPro;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The type-4 player on t005 卡农 from the stand-in server (8 bars, displayTimes 0..1750 ms, a 2 s
 * recording), picked in the search and downloaded by the shelf, then opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {
    TestServer server;
    ActivityController<ImagePlayerActivity> controller;
    ImagePlayerActivity activity;

    @Before
    public void download() throws Exception {
        server = TestServer.start();
        ShelfDownloadTest.download(ShelfDownloadTest.shelf(), "卡农", 1);
        File bz = new File(RuntimeEnvironment.getApplication().getFilesDir(), "solofiles/unzip/卡农/assets/bz.wav");
        // Without this media info the shadow player has no length for the file; the second
        // argument is the preparation delay, 0 here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bz.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        open();
    }

    @After
    public void close() {
        // The screen is torn down before the server stops, so nothing it still loads hits a closed
        // server.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Taps the track's row on the shelf and starts the screen it asks for. */
    void open() {
        // Frames run freely while the shelf and the player come up, so their first layout
        // completes.
        ShadowChoreographer.setPaused(false);
        Idle.forMs(100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        Idle.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The row tap must ask for the image player; the assertion fails on any other screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePlayerActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(ImagePlayerActivity.class, next).setup();
        activity = controller.get();
        Idle.forMs(100);
        // From here animation frames come only as the test moves the clock, so it steps evenly.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets ms pass in 100 ms steps: the recording plays on, the player's 100 ms progress timer
     * (a real-time thread) reports, and animation frames run.
     */
    void pass(long ms) throws InterruptedException {
        // Each 100 ms step moves the looper clock on, sleeps 130 ms of real time so the progress
        // thread ticks at least once, then runs what it posted. pass(500) takes five steps;
        // pass(250) takes three, rounding up.
        for (long t = 0; t < ms; t += 100) {
            Idle.forMs(100);
            Thread.sleep(130);
            Idle.forMs(0);
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    int position() {
        return activity.getMediaPlayerPro().getCurrentPosition();
    }

    SeekBarPro progress() {
        return activity.findViewById(R.id.sb_progress);
    }

    /** Drags the seek bar to ms; the seek completes on the main looper after the next frame. */
    void seek(int ms) {
        // Goes through the listener's start and stop calls as a drag would, so the player sees a
        // user seek and not just a new progress value.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(progress()).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(progress());
        progress().setProgress(ms);
        listener.onStopTrackingTouch(progress());
        Idle.forMs(100);
    }

    /** The bar that the cursor frames where it stands over the view, or -1. */
    int framed() {
        RelativeLayout.LayoutParams cursor = (RelativeLayout.LayoutParams) activity.findViewById(R.id.iv_rect).getLayoutParams();
        // The display rect's top is negative once the image is scrolled down, so its absolute
        // value is the distance scrolled.
        float scrolled = Math.abs(((PhotoView) activity.findViewById(R.id.photoView)).getDisplayRect().top);
        for (int i = 0; i < activity.getIndexRects().size(); i++) {
            Rect bar = activity.getIndexRects().get(i);
            // A bar matches when its top, less the scroll, lies within 1 px of the cursor's top
            // margin and its height equals the cursor's.
            if (Math.abs(bar.top - scrolled - cursor.topMargin) <= 1 && bar.height() == cursor.height) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsTheBarsOfThePageWithTheFirstFramed() {
        assertEquals("卡农 - 帕赫贝尔", ((TextView) activity.findViewById(R.id.songName)).getText().toString());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.photoView)).getDrawable();
        // 8 bars of 280x120 px, scaled to the screen width, one under another.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown.getBitmap().getWidth());
        // Each 280x120 bar is scaled to the screen width; at a width of 560 a bar is 240 px high,
        // 1920 in all. The delta of 8 allows 1 px of rounding per bar.
        assertEquals(8 * Math.round(120 * width / 280f), shown.getBitmap().getHeight(), 8);
        View rect = activity.findViewById(R.id.iv_rect);
        assertEquals(View.VISIBLE, rect.getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) rect.getLayoutParams()).topMargin);
        assertEquals(activity.getIndexRects().get(0).height(), rect.getLayoutParams().height);
        // The 2000 ms length shows as 00:02.
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_time_total)).getText().toString());
    }

    @Test
    public void playsPausesAndSeeksTheRecording() throws Exception {
        click(R.id.btn_play);
        pass(500);
        assertTrue(activity.getMediaPlayerPro().isPlaying());
        // After 500 ms at least 300 ms must have played, which allows for the time taken to start.
        assertTrue(progress().getProgress() >= 300);
        click(R.id.btn_play);
        assertFalse(activity.getMediaPlayerPro().isPlaying());
        int paused = position();
        pass(300);
        // While paused the position stays the same.
        assertEquals(paused, position());
        seek(1500);
        assertEquals(1500, position());
        // 1500 ms shows as 00:01, so the shown time drops the part below a whole second.
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_time_current)).getText().toString());
        // A seek moves the cursor at once, even with the player paused.
        assertEquals(6, framed());
    }

    @Test
    public void abLoopRepeatsUntilCleared() throws Exception {
        click(R.id.btn_repeat_b);
        // B alone is refused, and its button stays unselected.
        assertEquals("请先在B点之前设置A点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_repeat_b).isSelected());
        seek(500);
        click(R.id.btn_repeat_a);
        assertEquals(500, progress().getLoopA());
        click(R.id.btn_play);
        pass(500);
        click(R.id.btn_repeat_b);
        int b = progress().getLoopB();
        assertTrue(b > 500);
        assertTrue(activity.findViewById(R.id.btn_repeat_a).isSelected() && activity.findViewById(R.id.btn_repeat_b).isSelected());
        // Twice the loop's length later it still plays inside the loop, not on to the end at 2 s.
        pass(2 * (b - 500));
        assertTrue(activity.getMediaPlayerPro().isPlaying());
        // The 150 ms above B allows for the timer's 100 ms steps before the jump back to A.
        assertTrue(position() >= 500 && position() < b + 150);
        click(R.id.btn_repeat_a);
        // Clicking A again clears both points.
        assertTrue(progress().getLoopA() <= 0 && progress().getLoopB() <= 0);
        assertFalse(activity.findViewById(R.id.btn_repeat_a).isSelected() || activity.findViewById(R.id.btn_repeat_b).isSelected());
        // With the loop gone, 1600 ms more takes the recording past its 2 s end, and it stops.
        pass(1600);
        assertFalse(activity.getMediaPlayerPro().isPlaying());
    }

    @Test
    public void viewFollowsTheBarPlaying() throws Exception {
        assertEquals(0, framed());
        click(R.id.btn_play);
        pass(1200);
        click(R.id.btn_play);
        // After the pause, the steps let the scroll to the current bar finish.
        pass(500);
        assertEquals(4, framed());
        // Bar 4 was scrolled to the top of the view.
        assertEquals(-activity.getIndexRects().get(4).top, ((PhotoView) activity.findViewById(R.id.photoView)).getDisplayRect().top, 2);
    }

    @Test
    public void reopeningRestoresTheLoop() throws Exception {
        seek(500);
        click(R.id.btn_repeat_a);
        seek(1000);
        click(R.id.btn_repeat_b);
        // The screen is destroyed and opened again from the shelf with the same download, so the
        // loop points are read back from what the player saved.
        controller.pause().stop().destroy();
        open();
        assertEquals(500, progress().getLoopA());
        assertEquals(1000, progress().getLoopB());
        assertTrue(activity.findViewById(R.id.btn_repeat_a).isSelected() && activity.findViewById(R.id.btn_repeat_b).isSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageImageThatCannotBeReadLeavesTheBarsBlank() throws Exception {
        controller.pause().stop().destroy();
        // The page image is replaced by text that cannot be decoded; native graphics make that
        // decode really fail.
        java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "solofiles/unzip/卡农/assets/score.png").toPath(), "not an image".getBytes());
        open();
        // The bar rects still come from the track data, so all eight are there and the cursor
        // still frames bar 0.
        assertEquals(8, activity.getIndexRects().size());
        assertEquals(0, framed());
    }
}
