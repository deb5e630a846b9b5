/*
 * Tests TrackInfoActivity, which plays a score image bar by bar. start writes a 600x100 grey PNG
 * to the cache, stores a track of four 150-wide blocks on the application, opens the activity on
 * that file and waits until the first page's bitmap is chosen. Tests then advance the test clock
 * with Idle and read the shown bitmap, the progress texts and the sounds ShadowSoundPool records
 * for the two tick resources. Native graphics mode makes pixel checks see what the activity draws.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sm.bean.TrackInfo;
import com.sm.sfjtp.app.SfjtpApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The older page player, started with a score image of four 150x100 bars (two pages of two) and a
 * track of 4 beats at 240 bpm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackInfoActivityTest {

    static TrackInfoActivity start() throws Exception {
        SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
        Bitmap score = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        // The whole image is grey, so a red pixel can only come from the frame the activity draws.
        new Canvas(score).drawColor(Color.GRAY);
        File file = new File(app.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            score.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // At 240 bpm and 4 beats a bar lasts 4 × 250 ms = 1 s, and a page of two bars 2 s.
        app.setTrackInfo4Play(new TrackInfo(new JSONObject("{id: 't1', name: '小星星', beats: 4, bpm: 240,"
                + " blockHeight: 100, blocks: [{pt1: '0,0', pt2: '150,100'}, {pt1: '150,0', pt2: '300,100'},"
                + " {pt1: '300,0', pt2: '450,100'}, {pt1: '450,0', pt2: '600,100'}]}")));
        // The score file is passed by path in the localfile extra.
        Intent intent = new Intent(app, TrackInfoActivity.class).putExtra("localfile", file.getAbsolutePath());
        TrackInfoActivity activity = Robolectric.buildActivity(TrackInfoActivity.class, intent).setup().get();
        Idle.until(() -> activity.getSelectedBitmap() != null);
        // Each frame drawn moves the test clock on by this delay (15 ms by default).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        return activity;
    }

    static void click(TrackInfoActivity activity, int id) {
        activity.findViewById(id).performClick();
        // A 1 ms advance runs what the click posted without letting a 250 ms beat pass.
        Idle.forMs(1);
    }

    static String text(TrackInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ShadowSoundPool sounds(TrackInfoActivity activity) {
        return shadowOf(activity.soundPool);
    }

    static Bitmap shown(TrackInfoActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheFirstPageTitleProgressAndBpm() throws Exception {
        TrackInfoActivity activity = start();
        assertEquals("小星星", text(activity, R.id.tv_title));
        assertEquals("1/2", text(activity, R.id.tv_progress));
        // Progress counts pages from 1.
        assertEquals(1, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getProgress());
        assertEquals("240", text(activity, R.id.tv_bpm));
        assertEquals(2, activity.getSelectedPageBlocks().size());
        // While stopped, the view shows the selected page bitmap itself.
        assertSame(activity.getSelectedBitmap(), shown(activity));
        assertEquals("播放", text(activity, R.id.control));
    }

    /**
     * Presses play once the title bar is gone (its 300 ms slide would move the test clock on). Each
     * page shown or beat drawn moves it on by a frame (1 ms), so the checks below leave a margin.
     */
    static void play(TrackInfoActivity activity) {
        // 5500 ms covers the 5 s wait before the title bar hides plus its 300 ms slide, with
        // margin.
        Idle.forMs(5500);
        activity.findViewById(R.id.control).performClick();
        // 10 ms lets the first beat sound before the checks.
        Idle.forMs(10);
    }

    @Test
    public void playTicksAtTheBpmWithTheAccentOnTheFirstBeat() throws Exception {
        TrackInfoActivity activity = start();
        play(activity);
        // The first beat of a bar plays tick_0 and the others tick_11.
        assertEquals(1, sounds(activity).getResourcePlaybacks(R.raw.tick_0).size());
        assertEquals(0, sounds(activity).getResourcePlaybacks(R.raw.tick_11).size());

        // 60000 / 240 = 250 ms a beat: beats 2 to 4 of the bar are plain ticks, then the next bar's accent.
        Idle.forMs(750);
        assertEquals(1, sounds(activity).getResourcePlaybacks(R.raw.tick_0).size());
        assertEquals(3, sounds(activity).getResourcePlaybacks(R.raw.tick_11).size());
        // At 1000 ms the second bar starts with a second accent.
        Idle.forMs(250);
        assertEquals(2, sounds(activity).getResourcePlaybacks(R.raw.tick_0).size());
    }

    @Test
    public void playBlinksTheCurrentBlockAndGoesThroughThePagesToTheEnd() throws Exception {
        TrackInfoActivity activity = start();
        play(activity);
        // Even beats frame the block in red, odd beats show the plain page.
        assertEquals(Color.RED, shown(activity).getPixel(1, 50));
        Idle.forMs(250);
        // On the odd beat the view shows the selected page bitmap again, with no frame.
        assertSame(activity.getSelectedBitmap(), shown(activity));
        // Bar 2 (page 1's last block) is framed, and page 2's first block is previewed.
        Idle.forMs(750);
        assertEquals(Color.RED, shown(activity).getPixel(166, 50));
        assertTrue(Color.RED != shown(activity).getPixel(1, 50));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_foward).getVisibility());

        // At 2 s page 2 is shown and no next page remains to preview; 2.1 s more passes the 4 s
        // end, and 4 bars × 4 beats give 16 ticks in all.
        Idle.forMs(1000);
        assertEquals("2/2", text(activity, R.id.tv_progress));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_foward).getVisibility());
        Idle.forMs(2100);
        assertEquals("播放", text(activity, R.id.control));
        assertEquals(16, sounds(activity).getResourcePlaybacks(R.raw.tick_0).size()
                + sounds(activity).getResourcePlaybacks(R.raw.tick_11).size());

        // Play again starts from the first page.
        click(activity, R.id.control);
        // After the end, play starts again on page 1 and the button shows the pause text.
        assertEquals("1/2", text(activity, R.id.tv_progress));
        assertEquals("暂停", text(activity, R.id.control));
    }

    @Test
    public void pauseStopsTheTicks() throws Exception {
        TrackInfoActivity activity = start();
        play(activity);
        // Pausing at about 600 ms means that in the next 2 s, with the recorded sounds cleared, no
        // tick plays and page 2 is never reached.
        Idle.forMs(600);
        click(activity, R.id.control);
        assertEquals("播放", text(activity, R.id.control));
        sounds(activity).clearPlayed();
        Idle.forMs(2000);
        assertEquals(0, sounds(activity).getResourcePlaybacks(R.raw.tick_11).size());
        assertEquals("1/2", text(activity, R.id.tv_progress));
    }

    @Test
    public void previousAndNextPageSayWhenThereIsNoMore() throws Exception {
        TrackInfoActivity activity = start();
        click(activity, R.id.pre);
        assertEquals("已经是第一节", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.next);
        assertEquals("2/2", text(activity, R.id.tv_progress));
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getProgress());
        click(activity, R.id.next);
        assertEquals("已经到达最后一节", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.pre);
        assertEquals("1/2", text(activity, R.id.tv_progress));
    }

    @Test
    public void restartGoesToPageOneAndRepeatPlaysThePageAgain() throws Exception {
        TrackInfoActivity activity = start();
        play(activity);
        // 2.6 s of play is 0.6 s into page 2.
        Idle.forMs(2600);
        assertEquals("2/2", text(activity, R.id.tv_progress));

        click(activity, R.id.btn_repeat);
        assertEquals("2/2", text(activity, R.id.tv_progress));
        // The page starts over: its 8 beats end 2 s after the repeat, not 1.4 s.
        Idle.forMs(1900);
        assertEquals("暂停", text(activity, R.id.control));

        // First jumps back to page 1 and keeps playing.
        click(activity, R.id.btn_first);
        assertEquals("重新开始", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2", text(activity, R.id.tv_progress));
        assertEquals("暂停", text(activity, R.id.control));
    }

    @Test
    public void titleBarHidesAfterFiveSecondsAndATapShowsIt() throws Exception {
        TrackInfoActivity activity = start();
        View title = activity.findViewById(R.id.lyt_title);
        Idle.forMs(4000);
        // At 4 s the bar is still in place; by 5.5 s it has slid up by its own height.
        assertEquals(0f, title.getY(), 0f);
        Idle.forMs(1500);
        assertEquals(-title.getHeight(), title.getY(), 0f);

        // A tap on the track panel slides it back within 500 ms.
        activity.findViewById(R.id.pnl_track).performClick();
        Idle.forMs(500);
        assertEquals(0f, title.getY(), 0f);
    }

    static boolean inFavorites(String id) {
        SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
        // Reads the application's database directly, keyed by track id, and checks that the stored
        // JSON holds the title.
        try (Cursor cursor = app.getSqlite().rawQuery("select json from favorites where id=?", new String[] { id })) {
            return cursor.moveToFirst() && cursor.getString(0).contains("小星星");
        }
    }

    @Test
    public void favouriteOnAndOffIsKeptInTheDatabase() throws Exception {
        TrackInfoActivity activity = start();
        assertFalse(activity.isFavorited());
        activity.findViewById(R.id.lyt_fav).performClick();
        assertTrue(inFavorites("t1"));
        // A new start reads it back.
        TrackInfoActivity again = start();
        assertTrue(again.isFavorited());
        // Turning it off deletes the row and clears the flag.
        again.findViewById(R.id.lyt_fav).performClick();
        assertFalse(inFavorites("t1"));
        assertFalse(again.isFavorited());
    }

    @Test
    public void theBpmScreensResultSetsTheBpmAndSound() throws Exception {
        TrackInfoActivity activity = start();
        activity.findViewById(R.id.lyt_bpm).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BpmSettingActivity.class.getName(), request.intent.getComponent().getClassName());
        // The current bpm goes to the settings screen in newBpm.
        assertEquals(240, request.intent.getIntExtra("newBpm", 0));

        // Seekbar progress is the bpm minus 20, so progress 100 means 120 bpm; unchecking the box
        // turns the ticks off.
        BpmSettingActivity settings = Robolectric.buildActivity(BpmSettingActivity.class, request.intent).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(120 - 20);
        ((CheckBox) settings.findViewById(R.id.chk_sound)).setChecked(false);
        // Clicking the parent layout sets the settings screen's result, which receiveResult then
        // hands back to the player.
        settings.findViewById(R.id.lyt_parent).performClick();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals("120", text(activity, R.id.tv_bpm));

        // 120 bpm: a page's 8 beats take 4 s, without tick sounds.
        play(activity);
        // 3.9 s is still on page 1 and 4.1 s is on page 2, on either side of the 4 s page.
        Idle.forMs(3900);
        assertEquals(0, sounds(activity).getResourcePlaybacks(R.raw.tick_0).size());
        assertEquals("1/2", text(activity, R.id.tv_progress));
        Idle.forMs(200);
        assertEquals("2/2", text(activity, R.id.tv_progress));
    }
}



