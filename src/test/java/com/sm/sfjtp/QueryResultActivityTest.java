/*
 * Starts QueryResultActivity with keywords against TestServer and checks its outcomes. Matching
 * tracks are listed, and no match shows a panel that opens TabRequestActivity with the keyword.
 * Picking a track asks for confirmation, returns the track and counts the download. The daily
 * limit refuses further downloads, and a track already on the device is returned at once. search
 * waits for either outcome. pickFirst taps the first result without waiting, since what follows
 * depends on the download count and the files on the device.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.utils.GsonUtils;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.bean.track.TrackInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QueryResultActivityTest {
    TestServer server;
    /**
     * Cast to SfjtpApplication so the tests can read and preset the day's download count.
     */
    SfjtpApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = (SfjtpApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    QueryResultActivity search(String keywords) {
        Intent intent = new Intent(app, QueryResultActivity.class).putExtra("keywords", keywords);
        QueryResultActivity activity = Robolectric.buildActivity(QueryResultActivity.class, intent).setup().get();
        // Waiting for either the adapter or the empty panel lets one helper serve both matching
        // and unmatched keywords.
        Idle.until(() -> activity.getAdapter() != null || activity.findViewById(R.id.pnl_empty_result).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String row(RecyclerView list, int i) {
        // Reads tv_name of the i-th laid-out child; ShelfDownloadTest reuses it for shelf rows.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Searches 小星星 and taps the result. */
    QueryResultActivity pickFirst() {
        QueryResultActivity activity = search("小星星");
        ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        return activity;
    }

    @Test
    public void listsMatchingTracks() {
        RecyclerView list = search("民歌").findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        assertEquals("茉莉花", row(list, 0));
        assertEquals("绿袖子", row(list, 1));
    }

    @Test
    public void noMatchShowsPanelThatOpensTabRequestWithKeyword() {
        QueryResultActivity activity = search("吉他入门");
        assertTrue(((TextView) activity.findViewById(R.id.tv_info)).getText().toString().startsWith("没有查询到 吉他入门"));
        activity.findViewById(R.id.pnl_empty_result).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        TabRequestActivity request = Robolectric.buildActivity(TabRequestActivity.class, next).setup().get();
        assertEquals("吉他入门", ((EditText) request.findViewById(R.id.ed_name)).getText().toString());
    }

    @Test
    public void pickingTrackAsksThenReturnsItAndCountsDownload() {
        QueryResultActivity[] activity = new QueryResultActivity[1];
        // The one-element array lets the lambda hand out the activity, since a lambda can only
        // capture effectively final locals.
        AlertDialog confirm = Dialogs.after(() -> activity[0] = pickFirst());
        assertEquals("确定下载《小星星》吉他谱吗?", Dialogs.message(confirm));
        Dialogs.ok(confirm);
        Idle.until(activity[0]::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity[0]).getResultCode());
        String json = shadowOf(activity[0]).getResultIntent().getStringExtra("trackinfo");
        assertEquals("t001", GsonUtils.fromJson(json, TrackInfo.class).getId());
        // One confirmed pick takes the count from 0 to 1.
        assertEquals(1, app.getDownloadCountToday());
    }

    @Test
    public void eleventhDownloadOfTheDayIsRefused() {
        // A count of 10 matches the limit named in the refusal text, so this pick is the eleventh.
        app.setDownloadCountToday(10);
        assertEquals("每天最多允许下载10首谱子，明天再来试试吧", Dialogs.message(Dialogs.after(this::pickFirst)));
    }

    @Test
    public void trackOnDeviceIsReturnedWithoutConfirmOrCount() {
        // A folder named after the track under solofiles/unzip marks it as already downloaded.
        // Even with the count at 10 the pick then succeeds, and the count stays at 10.
        new File(app.getFilesDir(), "solofiles/unzip/小星星").mkdirs();
        app.setDownloadCountToday(10);
        QueryResultActivity activity = pickFirst();
        Idle.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(10, app.getDownloadCountToday());
    }
}
