package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.localsetting.SPModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /** Sets the server's latest release to 6.6.0 (651), remind-only or not. */
    void newerRelease(boolean onlyRemind) throws Exception {
        File update = new File(server.dataDir, "update.json");
        String json = new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8)
                .replace("650", "651").replace("\"6.5.0\"", "\"6.6.0\"")
                .replace("\"enable\": false", "\"enable\": " + onlyRemind);
        Files.write(update.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Taps the version row and waits for the dialog that the update check ends with. */
    AlertDialog checkUpdate() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.pnl_version).performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsVersionAndSaysLatestWhenNoneIsNewer() {
        assertEquals("v6.5.0", ((TextView) activity.findViewById(R.id.tv_verinfo)).getText().toString());
        assertEquals("已经是最新版本", shadowOf(checkUpdate()).getMessage().toString());
    }

    @Test
    public void remindOnlyReleaseShowsItsNotice() throws Exception {
        newerRelease(true);
        assertEquals("新版本 6.6.0 已发布（您的版本 6.5.0），请到应用商店更新。", shadowOf(checkUpdate()).getMessage().toString());
    }

    @Test
    public void newerReleaseShowsUpdateDialog() throws Exception {
        newerRelease(false);
        AlertDialog dialog = checkUpdate();
        assertEquals("发现新版本 6.6.0", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("曲谱搜索更快"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMs(10);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unreachableServerFailsCheck() {
        SPModule.setRestDomain(activity, "http://127.0.0.1:1/1/");
        assertEquals("获取更新信息失败", shadowOf(checkUpdate()).getMessage().toString());
    }

    @Test
    public void agreementAndPrivacyOpenBrowser() {
        activity.findViewById(R.id.pnl_yhxy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("title"));
        assertEquals(server.server.getRestDomain() + "static/agreement.html", next.getStringExtra("url"));
        activity.findViewById(R.id.pnl_ystk).performClick();
        assertEquals(server.server.getRestDomain() + "static/privacy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contactShowsDialog() {
        activity.findViewById(R.id.pnl_contact_us).performClick();
        Idle.forMs(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("联系客服", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("微信"));
    }

    @Test
    public void tuningOpensTuner() {
        activity.findViewById(R.id.pnl_tuning).performClick();
        assertEquals(TunerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnLogoTogglesDemoMode() {
        SfjtpApplication app = (SfjtpApplication) activity.getApplication();
        activity.findViewById(R.id.iv_logo).performLongClick();
        assertTrue(app.isDemoMode());
        assertEquals("演示模式：已开启", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_logo).performLongClick();
        assertEquals("演示模式：已关闭", ShadowToast.getTextOfLatestToast());
    }
}
