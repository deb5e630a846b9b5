/*
 * Starts the splash, StartActivity, with consent already given and a newer release on TestServer.
 * A notice-only release lets the splash go on to MainActivity after OK or back. A full update
 * dialog keeps the splash on screen and starts nothing. started idles briefly and returns the
 * class name of the next screen the splash started.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.splash.StartActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The update check that the splash runs against the server before going on to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    TestServer server;
    StartActivity splash;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SfjtpApplication app = (SfjtpApplication) RuntimeEnvironment.getApplication();
        // With the policies confirmed, the splash skips the consent dialog and goes straight to
        // the update check.
        app.setConfirmPolicies(app, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash with a newer release (6.6.0) on the server; returns the dialog it shows. */
    AlertDialog splashWithNewerRelease(boolean onlyRemind) throws Exception {
        Dialogs.newerRelease(server, onlyRemind);
        // The splash is stored in the field from inside the lambda, so the tests can inspect it
        // after the dialog is returned.
        return Dialogs.after(() -> splash = Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    String started() {
        Idle.forMs(10);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void remindOnlyNoticeGoesOnToShelfAfterOk() throws Exception {
        AlertDialog notice = splashWithNewerRelease(true);
        assertEquals("新版本 6.6.0 已发布（您的版本 6.5.0），请到应用商店更新。", Dialogs.message(notice));
        Dialogs.ok(notice);
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void remindOnlyNoticeGoesOnToShelfAfterBack() throws Exception {
        // Pressing back on the notice has the same effect as OK.
        splashWithNewerRelease(true).onBackPressed();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void updateDialogKeepsSplash() throws Exception {
        assertEquals("发现新版本 6.6.0", Dialogs.title(splashWithNewerRelease(false)));
        // The test waits for the default splash to finish, then shows that no screen was started
        // and the splash is not finishing.
        Idle.until(splash::isDefaultSplashOk);
        Idle.forMs(10);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
