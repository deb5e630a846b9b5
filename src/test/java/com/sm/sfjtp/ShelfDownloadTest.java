/*
 * Runs the shelf, MainActivity, through downloads from TestServer. pick opens the search from the
 * title bar and delivers a track back as the search screens' result. download takes the first
 * server match for the keywords, picks it and waits until the shelf reaches the given size. The
 * tests check the files written under the app's files dir, the player screen opened for each
 * track, the order kept across new shelf instances, a failed download and deletion.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.utils.GsonUtils;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.setting.LocalImagePlayerSettings;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.LocalImageScoreSettingsHelper;
import com.sm.sfjtp.utils.LocalTrackHelper;
import com.sm.sfjtp.utils.SoloFileHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadTest {
    TestServer server;
    File files;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static MainActivity shelf() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the search from the title bar and hands back the track as the search screens do. */
    static void pick(MainActivity main, TrackInfo track) {
        // Opens RecommendActivity; the test only checks that intent and does not run that screen.
        main.findViewById(R.id.pnl_btn_rigth).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), search.getComponent().getClassName());
        // receiveResult hands the shelf an RESULT_OK result with the track as JSON, as the search
        // screens would.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("trackinfo", GsonUtils.toJson(track)));
    }

    /** Waits until the shelf holds count tracks. */
    static TrackInfo download(MainActivity main, String keywords, int count) {
        // Queries the server directly, so the picked track matches what a search would return.
        // count is the expected shelf size afterwards, for example 1 after a first download and 2
        // after a second.
        TrackInfo track = ApiModule.queryTracks(keywords).get(0);
        pick(main, track);
        Idle.until(() -> main.getList().size() == count);
        return track;
    }

    static String started(Activity activity) {
        // A short idle lets the screen start queued after the download run before it is read.
        Idle.forMs(10);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pickedTrackIsDownloadedUnzippedAddedOnTopKeptAndOpened() {
        MainActivity main = shelf();
        download(main, "小星星", 1);
        assertTrue(new File(files, "solofiles/小星星").isFile());
        assertTrue(new File(files, "solofiles/unzip/小星星/info.json").isFile());
        // 小星星 opens TabPlayerActivity while 卡农 below opens ImagePlayerActivity, so the player
        // depends on the track.
        assertEquals(TabPlayerActivity.class.getName(), started(main));
        download(main, "卡农", 2);
        assertEquals("卡农", main.getList().get(0).getName());
        assertEquals(ImagePlayerActivity.class.getName(), started(main));
        // A fresh shelf reads the stored list, which shows the newest track was kept at the top.
        RecyclerView rows = shelf().findViewById(R.id.recyclerview);
        assertEquals(2, rows.getChildCount());
        assertEquals("卡农", QueryResultActivityTest.row(rows, 0));
    }

    @Test
    public void trackOnDeviceOpensWithoutDownload() {
        MainActivity main = shelf();
        TrackInfo track = download(main, "欢乐颂", 1);
        started(main);
        // With the server stopped, only a track already on the device can open. The shelf still
        // holds one entry.
        server.stop();
        pick(main, track);
        assertEquals(ImageScoreActivity.class.getName(), started(main));
        assertEquals(1, main.getList().size());
    }

    @Test
    public void trackTheServerCannotSendIsAnErrorAndNoFile() {
        TrackInfo track = ApiModule.queryTracks("小星星").get(0);
        // Removing the track's info.json from the server's data makes the download fail.
        new File(server.dataDir, "tracks/xiaoxingxing/info.json").delete();
        AtomicInteger end = new AtomicInteger();
        SoloFileHelper.loadScoreFromServer(RuntimeEnvironment.getApplication(), track, new SoloFileHelper.SoloFileDownloadListener() {
            @Override
            public void onProgress(int state, int progress) {
                // Only a negative state or unzip success is recorded, so end stays 0 through
                // progress states and the wait ends at the first final outcome.
                if (state < 0 || state == STATE_UNZIP_SUCCESS) end.set(state);
            }

            @Override
            public void onSuccess(File file) {
            }
        });
        Idle.until(() -> end.get() != 0);
        assertEquals(SoloFileHelper.SoloFileDownloadListener.STATE_DOWNLOAD_ERROR, end.get());
        // The failed download leaves no file under solofiles.
        assertFalse(new File(files, "solofiles/小星星").exists());
    }

    @Test
    public void deletingTrackRemovesFilesAndSettingsAndKeepsTheOthers() {
        TrackInfo other = new TrackInfo();
        other.setName("甲");
        // This track is added straight to the stored list, with no files; after the 卡农 download
        // the shelf holds two.
        LocalTrackHelper.addTrack(RuntimeEnvironment.getApplication(), other);
        download(shelf(), "卡农", 2);
        // Image settings are saved under id t005, which deleting 卡农 must remove.
        LocalImageScoreSettingsHelper.saveSettings(RuntimeEnvironment.getApplication(), new LocalImagePlayerSettings("t005", 0, 3));
        MainActivity main = shelf();
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        AlertDialog menu = Dialogs.after(() -> rows.getChildAt(0).findViewById(R.id.btn_del).performClick());
        // Menu item 1 leads to a confirmation dialog, which is accepted.
        Dialogs.ok(Dialogs.after(() -> Dialogs.pickMenuItem(menu, 1)));
        // Deletion finishes asynchronously, so the checks wait 200 ms.
        Idle.forMs(200);
        assertFalse(new File(files, "solofiles/卡农").exists());
        assertFalse(new File(files, "solofiles/unzip/卡农").exists());
        assertNull(LocalImageScoreSettingsHelper.getSettings(main, "t005"));
        assertEquals(1, LocalTrackHelper.getTracklist(main).size());
        assertEquals("甲", LocalTrackHelper.getTracklist(main).get(0).getName());
    }
}
