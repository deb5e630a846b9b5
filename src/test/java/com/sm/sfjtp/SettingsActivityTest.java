/*
 * Exercises SettingsActivity against TestServer: the version check, agreement and privacy pages,
 * the contact dialog and demo mode. tap clicks a view and returns the AlertDialog the click shows.
 * newerRelease puts release 6.6.0 on the server, either as a notice only or as a full update. The
 * current version, 6.5.0, is read from tv_verinfo.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.localsetting.SPModule;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    TestServer server;
    SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    AlertDialog tap(int id) {
        return Dialogs.after(() -> activity.findViewById(id).performClick());
    }

    @Test
    public void showsVersionAndSaysLatestWhenNoneIsNewer() {
        assertEquals("v6.5.0", ((TextView) activity.findViewById(R.id.tv_verinfo)).getText().toString());
        // With no newer release on the server, the check reports the current version as the
        // latest.
        assertEquals("已经是最新版本", Dialogs.message(tap(R.id.pnl_version)));
    }

    @Test
    public void remindOnlyReleaseShowsItsNotice() throws Exception {
        Dialogs.newerRelease(server, true);
        // With onlyRemind set, the check shows a plain notice naming both versions rather than an
        // update dialog.
        assertEquals("新版本 6.6.0 已发布（您的版本 6.5.0），请到应用商店更新。", Dialogs.message(tap(R.id.pnl_version)));
    }

    @Test
    public void newerReleaseShowsUpdateDialog() throws Exception {
        Dialogs.newerRelease(server, false);
        AlertDialog dialog = tap(R.id.pnl_version);
        assertEquals("发现新版本 6.6.0", Dialogs.title(dialog));
        assertTrue(Dialogs.message(dialog).contains("曲谱搜索更快"));
        Dialogs.ok(dialog);
        // OK on the update dialog dismisses it.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unreachableServerFailsCheck() {
        // The stored rest domain is pointed at port 1 on loopback, so the request cannot connect
        // and the check fails.
        SPModule.setRestDomain(activity, "http://127.0.0.1:1/1/");
        assertEquals("获取更新信息失败", Dialogs.message(tap(R.id.pnl_version)));
    }

    @Test
    public void agreementAndPrivacyOpenBrowser() {
        activity.findViewById(R.id.pnl_yhxy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("title"));
        // Both page URLs are the server's rest domain followed by a path under static/.
        assertEquals(server.server.getRestDomain() + "static/agreement.html", next.getStringExtra("url"));
        activity.findViewById(R.id.pnl_ystk).performClick();
        assertEquals(server.server.getRestDomain() + "static/privacy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contactShowsDialog() {
        assertEquals("联系客服", Dialogs.title(tap(R.id.pnl_contact_us)));
    }

    @Test
    public void longPressOnLogoTogglesDemoMode() {
        // Each long press flips demo mode; the second press turns it back off, and the toast says
        // which.
        activity.findViewById(R.id.iv_logo).performLongClick();
        assertTrue(((SfjtpApplication) activity.getApplication()).isDemoMode());
        assertEquals("演示模式：已开启", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_logo).performLongClick();
        assertEquals("演示模式：已关闭", ShadowToast.getTextOfLatestToast());
    }
}
