/*
 * Exercises TabPlayerActivity against tracks served by a TestServer that is started before each
 * test and stopped after it. download fetches and unzips a track through the app's own code and
 * registers each file in its assets folder with ShadowMediaPlayer as 60 s of media, which is why
 * durations read 01:00. open stores the track on the application before building the activity. The
 * helpers click a view and then idle the main looper, read texts, visibilities and drawable
 * resource ids, and reach the alphaTab API, so each test can check how the recordings in
 * MediaPlayerPro, the tab cursor and the panels move together.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.utils.LocalTrackHelper;
import com.sm.sfjtp.utils.MediaPlayerPro;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import alphaTab.AlphaTabApi;
import alphaTab.synth.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class TabPlayerActivityTest {
    TestServer server;
    ActivityController<TabPlayerActivity> controller;

    /**
     * The host's MediaPlayer under Robolectric keeps no PlaybackParams; this one keeps them and
     * plays on at their speed: from the last seek or speed change (anchor), the position moves by
     * the time played times the speed.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so positions match the base shadow until a speed is set.
         */
        PlaybackParams params = new PlaybackParams().setSpeed(1f);
        /**
         * Reported position at the last seek or speed change; only the time played since then is
         * scaled by the speed.
         */
        int anchor;

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Freezes the scaled position as the new anchor and writes it back to the base shadow,
            // so only time played after the change uses the new speed. Example: at base 4000,
            // anchor 0 and speed 0.5, the reported 2000 becomes both the anchor and the base.
            anchor = getCurrentPosition();
            setCurrentPosition(anchor);
            this.params = params;
        }

        @Implementation
        protected int getCurrentPosition() {
            // Example: with anchor 2000, base 6000 and speed 0.5, this gives 2000 + round(4000 ×
            // 0.5) = 4000.
            return anchor + Math.round((super.getCurrentPosition() - anchor) * params.getSpeed());
        }

        @Implementation
        protected void seekTo(int msec) {
            // A seek sets the base and the anchor to the same value, so scaling starts again from
            // there.
            super.seekTo(msec);
            anchor = msec;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Tests such as leavingReleasesThePlayers destroy the activity themselves and must not be
        // destroyed twice; tests that never build one leave controller null.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Downloads and unzips the track as the app does and gives its recordings 60 s. */
    static TrackInfo download(String name) {
        // Takes the first result of the query for the name.
        TrackInfo track = ApiModule.queryTracks(name).get(0);
        for (File f : new File(TestServer.download(track), "assets").listFiles()) {
            // Each asset is declared 60000 ms long with no preparation delay, so any recording the
            // player opens reports one minute.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return track;
    }

    /** Opens the player on a downloaded track. */
    TabPlayerActivity open(String name) {
        ((SfjtpApplication) RuntimeEnvironment.getApplication()).setTrackInfo(download(name));
        // The track is already on the application, so it is in place while setup creates the
        // activity.
        controller = Robolectric.buildActivity(TabPlayerActivity.class).setup();
        // 200 ms lets the loading posted during setup finish before a test reads the views.
        Idle.forMs(200);
        return controller.get();
    }

    static String text(TabPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(TabPlayerActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the checks that follow see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int shown(TabPlayerActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static int icon(TabPlayerActivity a, int id) {
        // Compares by the resource id the drawable was created from, which tests match against
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static AlphaTabApi tab(TabPlayerActivity a) {
        return a.mAlphaTabView.getApi();
    }

    /** Starts the recording and waits until the tab cursor runs with it. */
    static MediaPlayerPro play(TabPlayerActivity a) {
        click(a, R.id.btn_play);
        // Waits for the alphaTab player as well as the recording, so later position checks compare
        // two running clocks.
        Idle.until(() -> tab(a).getPlayerState() == PlayerState.Playing);
        return a.getMediaPlayerPro();
    }

    @Test
    public void shelfOpensTabPlayerForTypes0And2And5() {
        for (String name : new String[]{"茉莉花", "送别", "小星星"}) {
            // All three tracks go on the shelf, so MainActivity lists them and each of its rows
            // must start TabPlayerActivity.
            LocalTrackHelper.addTrack(RuntimeEnvironment.getApplication(), download(name));
        }
        ActivityController<MainActivity> shelf = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.forMs(100);
        RecyclerView rows = shelf.get().findViewById(R.id.recyclerview);
        Intent next = null;
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            // Only the third row's intent is kept; it is the one opened below, and the title then
            // checked shows which track that row holds.
            next = shadowOf(shelf.get()).getNextStartedActivity();
            assertEquals(TabPlayerActivity.class.getName(), next.getComponent().getClassName());
        }
        controller = Robolectric.buildActivity(TabPlayerActivity.class, next).setup();
        Idle.forMs(200);
        assertEquals("茉莉花 - 江苏民歌", text(controller.get(), R.id.songName));
        shelf.pause().stop().destroy();
    }

    @Test
    public void tabTrackShowsTitleTabAndDuration() {
        TabPlayerActivity a = open("小星星");
        assertEquals("小星星 - 莫扎特", text(a, R.id.songName));
        assertEquals(View.VISIBLE, shown(a, R.id.alphatab));
        assertEquals(View.GONE, shown(a, R.id.pnl_no_gtp));
        // 01:00 is the 60000 ms declared for every asset in download.
        assertEquals("00:00/01:00", text(a, R.id.timePosition));
    }

    @Test
    public void pageImagesOpenMergedInTheImagePanel() {
        TabPlayerActivity a = open("送别");
        assertEquals("送别 - 李叔同", text(a, R.id.songName));
        assertEquals(View.GONE, shown(a, R.id.alphatab));
        assertTrue(text(a, R.id.tv_no_gtp).startsWith("本乐曲是图片谱"));
        assertEquals(View.VISIBLE, shown(a, R.id.pnl_image_score));
        // The panel shows one bitmap of the pages stacked, so its height must equal the sum of the
        // page heights.
        int pagesHeight = 0;
        for (File page : a.getTrackFile().getImageScores()) {
            pagesHeight += android.graphics.BitmapFactory.decodeFile(page.getAbsolutePath()).getHeight();
        }
        assertEquals(2, a.getTrackFile().getImageScores().size());
        assertEquals(pagesHeight, ((BitmapDrawable) a.photoView.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void recordingsOnlyTellThereIsNoTab() {
        TabPlayerActivity a = open("茉莉花");
        assertEquals("茉莉花 - 江苏民歌", text(a, R.id.songName));
        assertEquals("本乐曲仅包含伴奏\n暂无吉他谱", text(a, R.id.tv_no_gtp));
        assertEquals(View.GONE, shown(a, R.id.alphatab));
        assertEquals(View.GONE, shown(a, R.id.tv_image_score_open));
        assertEquals(View.GONE, shown(a, R.id.tv_image_score_share));
    }

    @Test
    public void playAndPauseWithTheTimeCounting() {
        TabPlayerActivity a = open("茉莉花");
        click(a, R.id.btn_play);
        assertTrue(a.getMediaPlayerPro().isPlaying());
        // After 2 s of test time the counter shows 00:02 once its next refresh runs, hence the
        // wait after the advance.
        Idle.forMs(2000);
        Idle.until(() -> text(a, R.id.timePosition).equals("00:02/01:00"));
        assertEquals(R.mipmap.ic_pause_2, icon(a, R.id.btn_play));
        click(a, R.id.btn_play);
        assertEquals(false, a.getMediaPlayerPro().isPlaying());
        assertEquals(R.mipmap.ic_play_2, icon(a, R.id.btn_play));
        Idle.forMs(3000);
        // Paused at 2000 ms, the position stays put while 3 s more pass.
        assertEquals(2000, a.getMediaPlayerPro().getCurrentPosition());
    }

    @Test
    public void switchingToTheDemoKeepsThePosition() {
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        // The SF player takes over at the position the BZ player had reached, 5000 ms after play,
        // and switching back keeps it again.
        Idle.forMs(5000);
        click(a, R.id.btn_change_track);
        assertEquals(MediaPlayerPro.TRACK_SF, player.getCurrentTrack());
        assertTrue(player.getSfMediaPlayer().isPlaying());
        assertEquals(false, player.getBzMediaPlayer().isPlaying());
        assertEquals(5000, player.getCurrentPosition());
        assertEquals(R.mipmap.ic_guitar_3, icon(a, R.id.iv_track_flag));
        click(a, R.id.btn_change_track);
        assertEquals(MediaPlayerPro.TRACK_BZ, player.getCurrentTrack());
        assertEquals(5000, player.getCurrentPosition());
        assertEquals(R.mipmap.ic_guitar_11, icon(a, R.id.iv_track_flag));
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void halfSpeedOnAndOff() {
        // Runs with ShadowSpeedMediaPlayer, since the base shadow would not keep the speed the
        // button sets.
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        click(a, R.id.btn_play_speed);
        assertEquals(0.5f, player.getBzMediaPlayer().getPlaybackParams().getSpeed(), 0);
        assertEquals(0.5f, player.getSfMediaPlayer().getPlaybackParams().getSpeed(), 0);
        assertEquals(0.5, tab(a).getPlaybackSpeed(), 0);
        assertTrue(player.isPlaying());
        // The cursor follows the recording at half speed: alphaTab gives its time at that speed.
        Idle.forMs(4000);
        // The recording reads half the tab's time, within 100 ms: roughly 2000 ms against 4000 ms
        // after 4 s at half speed.
        assertEquals(player.getCurrentPosition(), tab(a).getTimePosition() * 0.5, 100);
        assertEquals(R.mipmap.ic_speed_half_on, icon(a, R.id.iv_play_speed_flag));
        click(a, R.id.btn_play_speed);
        assertEquals(1f, player.getBzMediaPlayer().getPlaybackParams().getSpeed(), 0);
        assertEquals(1.0, tab(a).getPlaybackSpeed(), 0);
        assertEquals(R.mipmap.ic_speed_half_off, icon(a, R.id.iv_play_speed_flag));
    }

    @Test
    public void replayStartsOverAndBringsTheCursorBack() {
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        Idle.forMs(8000);
        // Replay seeks to 0 and keeps playing; the cursor then falls below 200 ms and the score
        // scrolls back to the top.
        click(a, R.id.btn_replay);
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        Idle.until(() -> tab(a).getTimePosition() < 200);
        assertEquals(0, a.suspendableScrollView.getScrollY());
    }

    @Test
    public void volumeUpAndDownFromTheMenu() {
        TabPlayerActivity a = open("茉莉花");
        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Each pass opens the menu dialog and clicks an item by its index; two clicks on item 0
        // and one on item 1 leave the volume one step up, so item 0 raises it and item 1 lowers
        // it.
        for (int item : new int[]{0, 0, 1}) {
            click(a, R.id.btn_menu);
            ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            menu.performItemClick(menu, item, item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void fullScreenAndBack() {
        TabPlayerActivity a = open("小星星");
        // Tapping the info view hides the controls behind a full-screen mask, and tapping the mask
        // brings them back.
        click(a, R.id.info);
        assertEquals(View.GONE, shown(a, R.id.pnl_mycontrol));
        assertEquals(View.VISIBLE, shown(a, R.id.pnl_full_screen_mask));
        click(a, R.id.pnl_full_screen_mask);
        assertEquals(View.VISIBLE, shown(a, R.id.pnl_mycontrol));
        assertEquals(View.GONE, shown(a, R.id.pnl_full_screen_mask));
    }

    @Test
    public void tabWithAccompanimentOnlyPlaysAndTheCursorFollows() {
        TabPlayerActivity a = open("绿袖子");
        assertEquals("00:00/01:00", text(a, R.id.timePosition));
        MediaPlayerPro player = play(a);
        Idle.forMs(2000);
        Idle.until(() -> text(a, R.id.timePosition).equals("00:02/01:00"));
        // With only an accompaniment, the cursor still follows the recording to within 100 ms.
        assertEquals(player.getCurrentPosition(), tab(a).getTimePosition(), 100);
        click(a, R.id.btn_play);
        assertEquals(PlayerState.Paused, tab(a).getPlayerState());
    }

    @Test
    public void tabCursorIsResyncedWhenItDrifts() {
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        Idle.forMs(3000);
        // Puts the cursor about 3 s ahead of the recording; the activity's sync, counted in
        // autoSyncCounter, moves it back to the recording's position plus 50 ms.
        tab(a).setTimePosition(6000);
        Idle.until(() -> a.autoSyncCounter == 1);
        assertEquals(player.getCurrentPosition() + 50, tab(a).getTimePosition(), 1);
    }

    @Test
    public void resumeAfterTappingTheTabSeeksTheRecording() {
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        Idle.forMs(2000);
        click(a, R.id.btn_play);
        // A cursor moved while paused becomes the recording's position on resume, here 9000 ms.
        tab(a).setTimePosition(9000);
        click(a, R.id.btn_play);
        assertEquals(9000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
    }

    @Test
    public void imagePanelClosesAndOpens() {
        TabPlayerActivity a = open("送别");
        click(a, R.id.tv_image_close);
        assertEquals(View.GONE, shown(a, R.id.pnl_image_score));
        assertEquals(View.VISIBLE, shown(a, R.id.pnl_no_gtp_opration));
        click(a, R.id.tv_image_score_open);
        assertEquals(View.VISIBLE, shown(a, R.id.pnl_image_score));
        assertEquals(View.GONE, shown(a, R.id.pnl_no_gtp_opration));
    }

    @Test
    public void imageAutoScrollFasterSlowerAndReset() {
        TabPlayerActivity a = open("送别");
        // The image scrolls on the main thread only.
        boolean[] offMain = {false};
        // Sets the flag if any scroll change is delivered on a thread other than the main one.
        a.photoView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> offMain[0] |= !Looper.getMainLooper().isCurrentThread());
        // Four fast clicks leave speed 3, and one slow click then takes it to 2.
        click(a, R.id.tv_image_roll_fast);
        Idle.until(() -> a.photoView.getScrollY() > 0);
        assertFalse(offMain[0]);
        click(a, R.id.tv_image_roll_fast);
        click(a, R.id.tv_image_roll_fast);
        click(a, R.id.tv_image_roll_fast);
        assertEquals(3, a.getScrollSpeed());
        click(a, R.id.tv_image_roll_slow);
        assertEquals(2, a.getScrollSpeed());
        // Reset stops the timer, leaving it null, and scrolls back to the top; 600 ms lets that
        // finish.
        click(a, R.id.tv_image_roll_reset);
        Idle.forMs(600);
        assertNull(a.timer);
        assertEquals(0, a.photoView.getScrollY());
    }

    @Test
    public void rotateSwitchesBetweenPortraitAndLandscape() {
        TabPlayerActivity a = open("送别");
        // The same button toggles: landscape first, then portrait.
        click(a, R.id.tv_screen_land);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(a, R.id.tv_screen_land);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void shareSendsThePagesToWeChat() {
        TabPlayerActivity a = open("送别");
        // Registers an activity of that package that accepts ACTION_SEND_MULTIPLE for images, so
        // the share has a target to address.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(wx);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(wx, filter);
        click(a, R.id.tv_image_score_share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/png", sent.getType());
        // One FileProvider URI per page, under the app's authority, with paths inside the unzip
        // directory.
        ArrayList<Uri> pages = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pages.size());
        assertEquals("com.sm.sfjtp.fileprovider", pages.get(0).getAuthority());
        assertEquals("/solofiles/unzip/送别/assets/page1.png", pages.get(0).getPath());
    }

    @Test
    public void leavingReleasesThePlayers() {
        TabPlayerActivity a = open("小星星");
        MediaPlayerPro player = play(a);
        MediaPlayer bz = player.getBzMediaPlayer();
        MediaPlayer sf = player.getSfMediaPlayer();
        ArrayList<View> back = new ArrayList<>();
        // The back control is found by its text.
        a.getWindow().getDecorView().findViewsWithText(back, a.getString(R.string.player_back), View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(a.isFinishing());
        // Destroying must release both players to END and drop the activity's reference to
        // MediaPlayerPro.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bz).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sf).getState());
        assertNull(a.mediaPlayerPro);
    }
}
