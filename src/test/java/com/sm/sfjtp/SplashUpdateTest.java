package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.splash.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check that the splash runs against the server before going on to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
        app.setConfirmPolicies(app, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash with a newer release (6.6.0) on the server and waits for its dialog. */
    StartActivity splashWithNewerRelease(boolean onlyRemind) throws Exception {
        File update = new File(server.dataDir, "update.json");
        String json = new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8)
                .replace("650", "651").replace("\"6.5.0\"", "\"6.6.0\"")
                .replace("\"enable\": false", "\"enable\": " + onlyRemind);
        Files.write(update.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    static String started(StartActivity splash) {
        Idle.forMs(10);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void remindOnlyNoticeGoesOnToShelfAfterOk() throws Exception {
        StartActivity splash = splashWithNewerRelease(true);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 6.6.0 已发布（您的版本 6.5.0），请到应用商店更新。", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void remindOnlyNoticeGoesOnToShelfAfterBack() throws Exception {
        StartActivity splash = splashWithNewerRelease(true);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void updateDialogKeepsSplash() throws Exception {
        StartActivity splash = splashWithNewerRelease(false);
        assertEquals("发现新版本 6.6.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Idle.until(splash::isDefaultSplashOk);
        Idle.forMs(10);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
