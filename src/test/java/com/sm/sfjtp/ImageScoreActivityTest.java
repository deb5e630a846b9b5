package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.utils.SoloFileHelper;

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

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The image score player on t004 欢乐颂 (8 bar blocks, 80 bpm, 4/4, capo 2) downloaded from the
 * stand-in server. The engine runs on real time; the screen's animator and timers on the main looper.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageScoreActivityTest {
    final SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
    TestServer server;
    ActivityController<? extends ImageScoreActivity> controller;

    @Before
    public void downloadTheTrack() throws Exception {
        // Frames follow the looper clock (Idle.forMs), not run ahead by themselves.
        ShadowChoreographer.setPaused(true);
        server = TestServer.start();
        TrackInfo track = ApiModule.queryTracks("欢乐颂").get(0);
        AtomicBoolean done = new AtomicBoolean();
        SoloFileHelper.loadScoreFromServer(app, track, new SoloFileHelper.SoloFileDownloadListener() {
            public void onProgress(int state, int progress) {
            }

            public void onSuccess(File file) {
                done.set(true);
            }
        });
        Idle.until(done::get);
        app.setTrackInfo(track);
    }

    @After
    public void stop() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    ImageScoreActivity open() {
        controller = Robolectric.buildActivity(ImageScoreActivity.class).setup();
        run(2100);
        return controller.get();
    }

    /** Moves the looper clock on by ms a frame (16 ms) at a time, as a display would. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 16) {
            Idle.forMs(Math.min(16, ms - t));
        }
    }

    static int icon(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static View row(ImageScoreActivity a, int index) {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        return list.getChildAt(index);
    }

    /**
     * Waits (real time, 10 s at most) for other threads, moving the looper clock 1 ms a turn so
     * that frames, and the layout barriers they lift, pass.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            Idle.forMs(1);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays and waits (real time) for the engine's first bar. */
    static void playUntilFirstBar(ImageScoreActivity a) {
        a.findViewById(R.id.pnl_play).performClick();
        await(() -> a.valueAnimator != null);
        run(16);
    }

    /** Robolectric cuts an INFINITE repeat to 1; gives the bar animator back the app's INFINITE. */
    static void keepRepeating(ValueAnimator animator) {
        try {
            Field repeat = ValueAnimator.class.getDeclaredField("mRepeatCount");
            repeat.setAccessible(true);
            repeat.setInt(animator, ValueAnimator.INFINITE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheTrackAndItsBarBlocksAndATapChoosesTheStartBar() {
        ImageScoreActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.pnl_watting).getVisibility());
        assertEquals("欢乐颂 - 贝多芬 - 变调夹2品", ((TextView) a.findViewById(R.id.tv_trackinfo)).getText().toString());
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildCount());
        assertEquals("3", ((TextView) row(a, 2).findViewById(R.id.textView)).getText().toString());

        row(a, 2).findViewById(R.id.iv_indiactor).performClick();
        run(16);
        assertEquals(2, a.tabIndex);
        assertEquals(0x60ff0000, ((ColorDrawable) row(a, 2).findViewById(R.id.iv_indiactor).getBackground()).getColor());
        a.findViewById(R.id.pnl_play).performClick();
        assertEquals(2, a.customAdapter.getSelectedIndex());
    }

    @Test
    public void playRunsTheMetronomeAtTheTrackTempoAndTheBeatLightsFollow() {
        ImageScoreActivity a = open();
        long start = SystemClock.elapsedRealtime();
        playUntilFirstBar(a);
        assertEquals(R.mipmap.ic_pause_2, icon(a, R.id.btn_play));
        assertEquals(View.GONE, a.findViewById(R.id.iv5).getVisibility());
        assertEquals(R.mipmap.ic_jiepai_a4, icon(a, R.id.iv1));
        run(800);
        assertEquals(R.mipmap.ic_jiepai_a102, icon(a, R.id.iv1));
        assertEquals(R.mipmap.ic_jiepai_a4, icon(a, R.id.iv2));
        await(() -> a.getMetronomeEngine().getCounter() == 2);
        System.out.println("ELAPSED " + (SystemClock.elapsedRealtime() - start));
        assertEquals(1, a.playBarCount);
    }

    @Test
    public void theListAdvancesOneBlockPerBarAfterTheLeadInAndStopsAtTheLast() {
        ImageScoreActivity a = open();
        playUntilFirstBar(a);
        // From here the test gives the bars (one every 3 s at 80 bpm 4/4), near the middle of each.
        a.getMetronomeEngine().unregisterCallback();
        keepRepeating(a.valueAnimator);
        run(1500);
        StringBuilder seen = new StringBuilder();
        for (int bar = 2; bar <= 10; bar++) {
            run(1400);
            a.beatListener.onMetronome();
            run(1600);
            seen.append(a.tabIndex);
        }
        assertEquals("012345677", seen.toString());
        assertFalse(a.getMetronomeEngine().isPlaying());
    }

    @Test
    public void touchingTheListWhilePlayingStops() {
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_play).performClick();
        View list = a.findViewById(R.id.my_recycler_view);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 40, 0));
        assertFalse(a.getMetronomeEngine().isPlaying());
        assertEquals(R.mipmap.ic_play_2, icon(a, R.id.btn_play));
    }
}
