/*
 * Drives the image score screen under Robolectric with the track 欢乐颂 downloaded fresh before every
 * test. Each test opens the screen through one shared controller, acts on its views, then moves
 * the main looper clock so frames, posted work and animators run. The metronome engine keeps real
 * time on its own threads, so two kinds of waiting are used. run steps the looper in 16 ms frames,
 * and await polls real time while nudging the looper 1 ms a turn. Dialog helpers always read the
 * latest AlertDialog, so each one must be opened just before it is read. The teardown destroys any
 * screen still open and stops the server.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.utils.GsonUtils;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;
import com.sm.sfjtp.localsetting.LocalSettingsHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.views.AutoScrollPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The image score player on t004 欢乐颂 (8 bar blocks, 80 bpm, 4/4, capo 2) downloaded from the
 * stand-in server. The engine runs on real time; the screen's animator and timers on the main
 * looper, whose frames follow its clock.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageScoreActivityTest {
    /**
     * The Robolectric application, cast so tests can store the track on it and read the player
     * settings back.
     */
    final SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
    TestServer server;
    File trackDir;
    /**
     * Set by every open and read by the teardown; a test that opens twice leaves it pointing at
     * the last screen.
     */
    ActivityController<? extends ImageScoreActivity> controller;

    @Before
    public void downloadTheTrack() throws Exception {
        // Frames come as the looper clock moves (run / Idle.forMs), not on their own.
        ShadowChoreographer.setPaused(true);
        // Started first, because the track query and the download below both go to it.
        server = TestServer.start();
        // Takes the first match for the title; the setup fails with an IndexOutOfBoundsException
        // if the query finds none.
        TrackInfo track = ApiModule.queryTracks("欢乐颂").get(0);
        trackDir = TestServer.download(track);
        // Stored on the application, where the tests, the shelf pick and the no-blocks test read
        // it back as the current track.
        app.setTrackInfo(track);
    }

    @After
    public void stop() {
        // Skips a screen the test has already destroyed itself, so the teardown never destroys it
        // a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    ImageScoreActivity open() {
        return open(ImageScoreActivity.class);
    }

    ImageScoreActivity open(Class<? extends ImageScoreActivity> screen) {
        return open(screen, null);
    }

    ImageScoreActivity open(Class<? extends ImageScoreActivity> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible; a null intent builds
        // the screen with its default intent.
        controller = Robolectric.buildActivity(screen, intent).setup();
        // Gives the screen 2.1 s of looper time, 132 frames with the last one 4 ms, so work it
        // posts while opening has run before the test looks.
        run(2100);
        return controller.get();
    }

    /** Picks the track (already on disk) on the shelf and opens the screen the shelf starts. */
    ImageScoreActivity openFromTheShelf(Class<? extends ImageScoreActivity> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShelfDownloadTest.pick(main, app.getTrackInfo());
        // 50 ms of frames lets the pick's click handling run before the started intent is read.
        run(50);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here if the shelf chose the other form of the screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Reuses the shelf's own intent so whatever extras it put in reach the screen.
        return open(expected, next);
    }

    /** Moves the looper clock on by ms a frame (16 ms) at a time, as a display would. */
    static void run(long ms) {
        // For example, run(40) gives frames of 16, 16 and 8 ms; the min keeps the total exactly ms
        // even when it is not a multiple of 16.
        for (long t = 0; t < ms; t += 16) {
            Idle.forMs(Math.min(16, ms - t));
        }
    }

    /**
     * Waits (real time, 10 s at most) for other threads, moving the looper clock 1 ms a turn so
     * that frames, and the layout barriers they lift, pass.
     */
    static void await(BooleanSupplier condition) {
        // The deadline is in wall time, because the condition depends on other threads and not on
        // the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            // Each turn runs the main-thread work due in the next millisecond, so results that
            // other threads post to the looper get delivered.
            Idle.forMs(1);
            try {
                // The 5 ms real sleep gives the engine threads time to run, so looper time moves
                // far slower than wall time while waiting.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static int icon(ImageScoreActivity a, int id) {
        // Compares by the resource id the drawable was made from, so assertions can name R.mipmap
        // icons directly.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static View row(ImageScoreActivity a, int index) {
        // getChildAt counts laid-out rows, not adapter positions; tests rely on all 8 blocks being
        // laid out at once, which the row-count checks confirm.
        return ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildAt(index);
    }

    static Bitmap rowImage(ImageScoreActivity a, int index) {
        // Returns null when the row's drawable carries no bitmap, as for an unreadable score
        // image.
        return ((BitmapDrawable) ((ImageView) row(a, index).findViewById(R.id.imageview)).getDrawable()).getBitmap();
    }

    static View dialogView() {
        // Always the most recently shown dialog, whichever screen opened it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** Picks item index of the menu on screen. */
    static void pick(int index) {
        ((ListView) dialogView()).performItemClick(null, index, index);
        // One frame lets the item click take effect before the caller asserts or opens another
        // dialog.
        run(16);
    }

    /** Opens the menu (更多) and picks item index. */
    static void menu(ImageScoreActivity a, int index) {
        // The menu dialog must be shown, after one frame, before pick looks it up.
        a.findViewById(R.id.pnl_menu).performClick();
        run(16);
        pick(index);
    }

    /** Types a BPM into the BPM dialog and confirms it. */
    static void enterBpm(ImageScoreActivity a, String bpm) {
        a.findViewById(R.id.pnl_bpm).performClick();
        run(16);
        ((EditText) ((ViewGroup) dialogView()).getChildAt(0)).setText(bpm);
        // The positive button applies the typed value; the frame after it lets the screen update
        // its views.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(16);
    }

    /** Plays and waits (real time) for the engine's first bar, which starts the beat lights. */
    static void playUntilFirstBar(ImageScoreActivity a) {
        a.findViewById(R.id.pnl_play).performClick();
        // The bar animator appears only once the engine reports its first bar, and that happens on
        // real time, hence await rather than run.
        await(() -> a.valueAnimator != null);
        // One more frame applies the animator's first update to the beat lights.
        run(16);
    }

    /** Robolectric cuts an INFINITE repeat to 1; gives the bar animator back the app's INFINITE. */
    static void keepRepeating(ValueAnimator animator) {
        try {
            // Reads the private field by name through reflection; an AssertionError follows if
            // this Android build names it differently.
            Field repeat = ValueAnimator.class.getDeclaredField("mRepeatCount");
            repeat.setAccessible(true);
            repeat.setInt(animator, ValueAnimator.INFINITE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheTrackAndItsBarBlocksAndATapChoosesTheStartBar() {
        ImageScoreActivity a = openFromTheShelf(ImageScoreActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.pnl_watting).getVisibility());
        assertEquals("欢乐颂 - 贝多芬 - 变调夹2品", ((TextView) a.findViewById(R.id.tv_trackinfo)).getText().toString());
        // One row for each of the track's 8 bar blocks.
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildCount());
        // Row labels start at 1, so the third row shows 3.
        assertEquals("3", ((TextView) row(a, 2).findViewById(R.id.textView)).getText().toString());

        row(a, 2).findViewById(R.id.iv_indiactor).performClick();
        run(16);
        // tabIndex counts from 0, so the third row's indicator gives 2.
        assertEquals(2, a.tabIndex);
        assertEquals(0x60ff0000, ((ColorDrawable) row(a, 2).findViewById(R.id.iv_indiactor).getBackground()).getColor());
        a.findViewById(R.id.pnl_play).performClick();
        // Play starts from the chosen block rather than from the first one.
        assertEquals(2, a.customAdapter.getSelectedIndex());
    }

    @Test
    public void aScoreImageThatCannotBeReadLeavesTheBarsAndThePageEmpty() throws Exception {
        // Overwrites the score image with text, so decoding it fails when the screen opens.
        Files.write(new File(trackDir, "assets/score.png").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        ImageScoreActivity a = open();
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildCount());
        // The blocks are still listed, but with no bitmap.
        assertEquals(null, rowImage(a, 0));
        a.findViewById(R.id.pnl_yb).performClick();
        a.findViewById(R.id.info).performClick();
        // 1.1 s of frames lets the switch to classic mode and the panel toggle finish.
        run(1100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnl_classic).getVisibility());
        // The waiting panel is gone, so the screen is not left stuck on the failed image.
        assertEquals(View.GONE, a.findViewById(R.id.pnl_watting).getVisibility());
    }

    @Test
    public void aTrackWithNoBarBlocksOpensWithAnEmptyList() throws Exception {
        TrackFileInfo info = SoloFileHelper.loadTrackFile(app, app.getTrackInfo());
        // Empties the image score's block list and writes info.json back, so the screen opens a
        // track with no blocks.
        info.getImageScore().getBlocks().clear();
        Files.write(new File(trackDir, "info.json").toPath(), GsonUtils.toJson(info).getBytes(StandardCharsets.UTF_8));
        ImageScoreActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.pnl_watting).getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildCount());
    }

    @Test
    public void playRunsTheMetronomeAtTheTrackTempoAndTheBeatLightsFollow() {
        ImageScoreActivity a = open();
        // Wall time, since the engine keeps real time.
        long start = System.currentTimeMillis();
        playUntilFirstBar(a);
        assertEquals(R.mipmap.ic_pause_2, icon(a, R.id.btn_play));
        // A 4/4 meter shows four beat lights, so the fourth is visible and the fifth hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv4).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv5).getVisibility());
        assertEquals(R.mipmap.ic_jiepai_a4, icon(a, R.id.iv1));
        // At 80 bpm a beat is 60000 / 80 = 750 ms, so 800 ms of frames moves the lights one beat
        // on: the first light changes and the second takes ic_jiepai_a4.
        run(800);
        assertEquals(R.mipmap.ic_jiepai_a102, icon(a, R.id.iv1));
        assertEquals(R.mipmap.ic_jiepai_a4, icon(a, R.id.iv2));
        // The engine counts beats of 750 ms and calls once a bar (4 beats).
        await(() -> a.getMetronomeEngine().getCounter() >= 2);
        // Two counts of 750 ms beats cannot come sooner than one beat after play.
        assertTrue(System.currentTimeMillis() - start >= 750);
        // Only one bar has been counted by now.
        assertEquals(1, a.playBarCount);
    }

    @Test
    public void theListAdvancesOneBlockPerBarAfterTheLeadInAndStopsAtTheLast() {
        ImageScoreActivity a = open();
        playUntilFirstBar(a);
        // From here the test gives the bars (one every 3 s at 80 bpm 4/4); a frame comes at the
        // middle of each bar, just before its end and just after it.
        a.getMetronomeEngine().unregisterCallback();
        // The bar animator must keep running through the nine bars given below.
        keepRepeating(a.valueAnimator);
        // A 4/4 bar at 80 bpm is 4 × 750 = 3000 ms, so 1500 ms sets the clock at the middle of the
        // first bar.
        Idle.forMs(1500);
        StringBuilder seen = new StringBuilder();
        // Each turn is one 3000 ms bar: 1400 ms to just before its end, the bar call, 200 ms
        // across the boundary, and 1400 ms to the middle of the next bar.
        for (int bar = 2; bar <= 10; bar++) {
            Idle.forMs(1400);
            a.beatListener.onMetronome();
            Idle.forMs(200);
            Idle.forMs(1400);
            seen.append(a.tabIndex);
        }
        // After bar 2 the list is still on block 0 because of the lead-in. It then moves one block
        // per bar up to 7 at bar 9, and stays on 7 at bar 10, the last block.
        assertEquals("012345677", seen.toString());
        // Reaching the last block also stops the engine.
        assertFalse(a.getMetronomeEngine().isPlaying());
    }

    @Test
    public void pauseStopsTheMetronomeAndTheBeatLights() {
        ImageScoreActivity a = open();
        playUntilFirstBar(a);
        // A second tap on play pauses.
        a.findViewById(R.id.pnl_play).performClick();
        assertFalse(a.getMetronomeEngine().isPlaying());
        // Pausing clears the bar animator as well as stopping the engine.
        assertEquals(null, a.valueAnimator);
        assertEquals(R.mipmap.ic_play_2, icon(a, R.id.btn_play));
    }

    @Test
    public void touchingTheListWhilePlayingStops() {
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_play).performClick();
        View list = a.findViewById(R.id.my_recycler_view);
        long t = SystemClock.uptimeMillis();
        // A press, then two moves upward by 60 px in all within 20 ms, so the list gets a drag
        // while playing.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 40, 0));
        assertFalse(a.getMetronomeEngine().isPlaying());
        assertEquals(R.mipmap.ic_play_2, icon(a, R.id.btn_play));
    }

    @Test
    public void theBpmDialogTakesAPresetAndKeepsTo30To200() {
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_bpm).performClick();
        run(16);
        EditText input = (EditText) ((ViewGroup) dialogView()).getChildAt(0);
        // The dialog opens with the current tempo, the track's 80.
        assertEquals("80", input.getText().toString());
        ViewGroup presets = dialogView().findViewById(R.id.labels);
        // The dialog offers 11 presets, and the last one is 120.
        assertEquals(11, presets.getChildCount());
        presets.getChildAt(10).performClick();
        run(16);
        assertEquals("120", input.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(16);
        assertEquals(120, a.getBpm());
        assertEquals("120", ((TextView) a.findViewById(R.id.tv_bpm)).getText().toString());

        // 201 is above the allowed range, so the screen only shows a toast and keeps 120.
        enterBpm(a, "201");
        assertEquals("BPM请设置为30~200之间的数", ShadowToast.getTextOfLatestToast());
        assertEquals(120, a.getBpm());
    }

    @Test
    public void theSoundToggleMutesTheMediaVolumeAndGivesItBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 6 is set before opening, so the value the screen restores can be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_metronome_sound).performClick();
        // Muting sets the music stream itself to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.ic_vol_mute, icon(a, R.id.iv_metronome_sound));
        a.findViewById(R.id.pnl_metronome_sound).performClick();
        // Unmuting gives back the 6 that was there before.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.ic_vol_active, icon(a, R.id.iv_metronome_sound));
    }

    @Test
    public void zoomStaysBetweenHalfAndTheWidthOfTheScreen() {
        ImageScoreActivity a = open();
        assertEquals(319, rowImage(a, 0).getWidth()); // 280 px blocks on a 320 px screen
        // One zoom-in reaches the maximum scale.
        menu(a, 0);
        assertEquals(a.getMaxScale(), a.getScale(), 0.0001);
        // Four zoom-outs from the maximum reach the floor of 0.5.
        for (int i = 0; i < 4; i++) {
            menu(a, 1);
        }
        assertEquals(0.5f, a.getScale(), 0.0001);
        // 0.5 × 280 px = 140 px.
        assertEquals(140, rowImage(a, 0).getWidth());
        menu(a, 0);
        // 168 px is 0.6 × 280, so zooming in from the floor rises above 0.5 again.
        assertEquals(168, rowImage(a, 0).getWidth());
    }

    @Test
    public void theTimeSignatureMenuSetsTheBeatsOfABar() {
        ImageScoreActivity a = open();
        menu(a, 2);
        // The time signature list comes up as a second dialog; 200 ms of frames lets it show
        // before it is picked from.
        run(200);
        pick(1);
        // Item 1 of the list is 3/4.
        assertEquals("3/4", a.getMeter().getMeterString());
        // Three beat lights for 3/4: the third is shown and the fourth hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv4).getVisibility());
    }

    @Test
    public void withTheLeadInOffTheFirstBarIsPlayedAtOnce() {
        ImageScoreActivity a = open();
        // Menu item 3 turns the lead-in off.
        menu(a, 3);
        assertFalse(a.isPrepareEnable());
        playUntilFirstBar(a);
        // With no lead-in, the first light already shows ic_jiepai_a2 at the first bar, not the
        // ic_jiepai_a4 it shows after a lead-in.
        assertEquals(R.mipmap.ic_jiepai_a2, icon(a, R.id.iv1));
    }

    @Test
    public void resetGivesBackTheTrackTempoMeterScaleAndLeadIn() {
        ImageScoreActivity a = open();
        // The tempo, the scale and the lead-in are changed first, then menu item 4 resets them
        // all.
        enterBpm(a, "100");
        menu(a, 1);
        menu(a, 3);
        menu(a, 4);
        assertEquals(80, a.getBpm());
        assertEquals(1f, a.getScale(), 0);
        assertEquals("4/4", a.getMeter().getMeterString());
        assertTrue(a.isPrepareEnable());
        // Scale 1 gives the blocks their full 280 px.
        assertEquals(280, rowImage(a, 0).getWidth());
    }

    @Test
    public void problemFeedbackOpensTheFeedbackScreenWithTheTrack() {
        ImageScoreActivity a = open();
        // Menu item 5 is problem feedback.
        menu(a, 5);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScoreFeedbackActivity.class.getName(), next.getComponent().getClassName());
        // The track goes along as a JSON string in the trackinfo extra.
        assertTrue(next.getStringExtra("trackinfo").contains("\"id\":\"t004\""));
    }

    @Test
    public void classicModeScrollsTheWholePageAtTheChosenSpeed() {
        ImageScoreActivity a = open();
        // pnl_yb switches to classic mode, where the whole page scrolls.
        a.findViewById(R.id.pnl_yb).performClick();
        run(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnl_classic).getVisibility());
        AutoScrollPhotoView page = a.findViewById(R.id.pv1);
        RectF before = page.getDisplayRect();
        // The page starts at its top.
        assertEquals(0f, before.top, 0.5f);
        // Let go 70 % up the speed slider: it snaps to its fourth stop, 2.0 x 50 px a step.
        View slider = a.findViewById(R.id.vrs1);
        // A y of 30 % of the height from the top is 70 % of the way up the slider.
        float y = slider.getHeight() * 0.3f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // The slider snaps to its stop at 75.
        assertEquals(75f, a.verticalRangeSeekBar.getLeftSeekBar().getProgress(), 0);
        // 2.0 × 50 px = 100 px a step.
        assertEquals(100, a.getStepLength());

        // Each step is one drag: a press, the moves, and the lift after the last move.
        StringBuilder gesture = new StringBuilder();
        // Records each action code the page sees; returning false leaves the events to the page
        // itself.
        page.setOnTouchListener((v, e) -> {
            gesture.append(e.getActionMasked());
            return false;
        });
        a.findViewById(R.id.pnl_play).performClick();
        // 2.1 s of frames gives exactly one step, so the top moves to -100.
        run(2100);
        assertEquals(-100f, page.getDisplayRect().top, 0.5f);
        // The codes read 0 for the press, 2 for each move and 1 for the lift, so one drag is
        // "02+1".
        assertTrue(gesture.toString(), gesture.toString().matches("02+1"));
        // Six more seconds end the scroll with the page's bottom at the view's bottom, and play
        // returns to idle.
        run(6000);
        assertFalse(page.isRunning());
        assertEquals(page.getHeight(), page.getDisplayRect().bottom, 0.5f);
        assertEquals(R.mipmap.ic_play_2, icon(a, R.id.btn_play));
    }

    @Test
    public void theSpeedEditorChangesAndKeepsTheFiveSpeeds() {
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_yb).performClick();
        run(100);
        a.findViewById(R.id.pnl_menu).performClick();
        run(16);
        View editor = dialogView();
        // Raises the first speed once and lowers the last speed twice.
        editor.findViewById(R.id.tv_0_add).performClick();
        editor.findViewById(R.id.tv_4_dec).performClick();
        editor.findViewById(R.id.tv_4_dec).performClick();
        assertEquals("0.6x", ((TextView) editor.findViewById(R.id.tv_0_val)).getText().toString());
        // Holding 减 takes 1.0 off every 500 ms, but a speed stays above zero.
        View dec = editor.findViewById(R.id.tv_1_dec);
        long t = SystemClock.uptimeMillis();
        // The down event starts the hold; 1100 ms of frames let the repeats run before the lift.
        dec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(1100);
        dec.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        run(16);
        assertEquals("0.1x", ((TextView) editor.findViewById(R.id.tv_1_val)).getText().toString());
        // The positive button saves the five speeds to the local settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(16);
        // Each speed is kept as shown, to one decimal.
        assertEquals(Arrays.asList(0.6f, 0.1f, 1.0f, 2.0f, 2.8f),
                LocalSettingsHelper.getSettings(app).getClassicScoreRollSettings().getSettings());
    }

    @Test
    public void classicModeRotatesAndCollapsesItsPanel() {
        ImageScoreActivity a = open();
        a.findViewById(R.id.pnl_yb).performClick();
        run(100);
        // The rotate button asks for landscape.
        a.findViewById(R.id.pnl_screen_rolate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Sends the landscape configuration the rotation would bring.
        controller.configurationChange(landscape);
        run(100);
        // The same activity instance survives the change, so the screen was not recreated.
        assertSame(a, controller.get());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnl_classic).getVisibility());

        // info collapses the controls, leaving the mini play panel.
        a.findViewById(R.id.info).performClick();
        run(100);
        assertEquals(View.GONE, a.findViewById(R.id.pnl_opration).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnl_play_mini).getVisibility());
        // A second tap expands them again at once, with no frames needed.
        a.findViewById(R.id.info).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnl_opration).getVisibility());
        a.findViewById(R.id.pnl_screen_rolate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void leavingSavesScaleBpmMeterAndSoundAndReopeningRestoresThem() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        ImageScoreActivity a = open();
        // Changes tempo, zoom, meter and sound, then leaves the screen.
        enterBpm(a, "100");
        menu(a, 1);
        menu(a, 2);
        run(200);
        pick(1);
        a.findViewById(R.id.pnl_metronome_sound).performClick();
        float scale = a.getScale();
        controller.pause().stop().destroy();
        // The device's volume is the user's again once the screen is left, muted again on return.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A fresh screen reads back what the first one saved.
        ImageScoreActivity again = open();
        assertEquals("100", ((TextView) again.findViewById(R.id.tv_bpm)).getText().toString());
        assertEquals(scale, again.getScale(), 0.0001);
        // The row width follows the restored scale: 280 px times the scale, rounded.
        assertEquals(Math.round(280 * scale), rowImage(again, 0).getWidth());
        // The fourth light is hidden, so the 3/4 meter came back.
        assertEquals(View.GONE, again.findViewById(R.id.iv4).getVisibility());
        assertEquals(R.mipmap.ic_vol_mute, icon(again, R.id.iv_metronome_sound));
        // Muted again on return, as it was when the screen was left.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theLandscapeFormOpensForDisplaySubMode2() throws Exception {
        // The manifest fixes this form of the screen to landscape.
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new android.content.ComponentName(app, ImageScoreLandscapeActivity.class), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        // With display sub mode 2 the shelf starts the landscape form, which openFromTheShelf
        // checks.
        app.getPlayScoreScreenSettings().setDisplaySubMode(2);
        ImageScoreActivity a = openFromTheShelf(ImageScoreLandscapeActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.pnl_watting).getVisibility());
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.my_recycler_view)).getChildCount());
    }
}
