package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.utils.GsonUtils;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.setting.LocalImagePlayerSettings;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.localsetting.LocalImageScoreSettingsHelper;
import com.sm.sfjtp.utils.LocalTrackHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The shelf's side of search and download: what MainActivity does with the picked track. */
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.forMs(10);
        return main;
    }

    /** Opens the search from the title bar and hands back the track as the search screens do. */
    static void pick(MainActivity main, String keywords) {
        pick(main, ApiModule.queryTracks(keywords).get(0));
    }

    static void pick(MainActivity main, TrackInfo track) {
        main.findViewById(R.id.pnl_btn_rigth).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("trackinfo", GsonUtils.toJson(track)));
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void leftButtonOpensSettings() {
        MainActivity main = shelf();
        main.findViewById(R.id.title_left).performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));
    }

    @Test
    public void pickedTrackIsDownloadedUnzippedAddedOnTopKeptAndOpened() {
        MainActivity main = shelf();
        pick(main, "小星星");
        Idle.until(() -> main.getList().size() == 1);
        assertTrue(new File(files, "solofiles/小星星").isFile());
        assertTrue(new File(files, "solofiles/unzip/小星星/info.json").isFile());
        assertEquals(TabPlayerActivity.class.getName(), started(main));
        pick(main, "卡农");
        Idle.until(() -> main.getList().size() == 2);
        assertEquals("卡农", main.getList().get(0).getName());
        assertEquals(ImagePlayerActivity.class.getName(), started(main));
        RecyclerView rows = shelf().findViewById(R.id.recyclerview);
        assertEquals(2, rows.getChildCount());
        assertEquals("卡农", QueryResultActivityTest.row(rows, 0));
    }

    @Test
    public void trackOnDeviceOpensWithoutDownload() {
        MainActivity main = shelf();
        TrackInfo track = ApiModule.queryTracks("欢乐颂").get(0);
        pick(main, track);
        Idle.until(() -> main.getList().size() == 1);
        started(main);
        server.stop();
        pick(main, track);
        Idle.forMs(10);
        assertEquals(ImageScoreActivity.class.getName(), started(main));
        assertEquals(1, main.getList().size());
    }

    @Test
    public void deletingTrackRemovesFilesAndSettings() {
        MainActivity first = shelf();
        pick(first, "卡农");
        Idle.until(() -> first.getList().size() == 1);
        LocalImageScoreSettingsHelper.saveSettings(first, new LocalImagePlayerSettings("t005", 0, 3));
        MainActivity main = shelf();
        ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_del).performClick();
        Idle.forMs(10);
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
        Idle.forMs(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMs(200);
        assertEquals(0, main.getList().size());
        assertFalse(new File(files, "solofiles/卡农").exists());
        assertFalse(new File(files, "solofiles/unzip/卡农").exists());
        assertNull(LocalImageScoreSettingsHelper.getSettings(main, "t005"));
        assertEquals(0, LocalTrackHelper.getTracklist(main).size());
    }
}
