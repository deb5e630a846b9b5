/*
 * Drives StartupActivity through Robolectric: start optionally grants every permission the
 * manifest requests, then builds and sets up the activity, and each test waits with Idle for the
 * handler messages, dialogs or started intents the activity produces. Tests that reach the network
 * start a TestServer before the activity, so the update check is answered by it, and stopServer
 * shuts it down after every test. dialog polls for the latest alert that is not a progress dialog
 * and whose title and message match. opensMainActivity advances the clock 5 s and checks the
 * hand-off to MainActivity.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The older splash, started on its own with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    /**
     * Stays null in tests that start no server, which is why stopServer checks it.
     */
    TestServer server;
    /**
     * Kept so a test can still pause, stop and destroy the activity after start has returned it.
     */
    ActivityController<StartupActivity> controller;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** With grant, every permission the manifest declares is granted. */
    StartupActivity start(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // Grants are set before setup so the activity's permission check passes at creation;
            // with grant false, a permission request is recorded instead, which
            // refusedPermissionsShowTheToastAndClose reads.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        controller = Robolectric.buildActivity(StartupActivity.class).setup();
        return controller.get();
    }

    /** Waits for the question whose title and text start so (not the download's waiting dialog). */
    static AlertDialog dialog(String title, String text) {
        // ProgressDialog is an AlertDialog subclass, so without that check the download's progress
        // dialog could be returned while it is the latest.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && title.equals(Dialogs.title(ShadowAlertDialog.getLatestAlertDialog()))
                && Dialogs.message(ShadowAlertDialog.getLatestAlertDialog()).startsWith(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void opensMainActivity(StartupActivity activity) {
        // Five seconds of test time covers the delayed start; getNextStartedActivity consumes the
        // intent, so a second call would return null.
        Idle.forMs(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheToastAndClose() throws Exception {
        StartupActivity activity = start(false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Nine permissions are asked for in a single request.
        assertEquals(9, asked.length);

        // Entries default to 0, which is PERMISSION_GRANTED, so only the second permission is
        // refused; that one refusal is enough for the toast and the finish.
        int[] results = new int[asked.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(activity.RCODE_PERMISSION, asked, results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("必须拥有以下权限才能正常运行"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoUpdateItOpensMainActivityFiveSecondsAfterItsStart() throws Exception {
        server = TestServer.start();
        StartupActivity activity = start(true);
        assertTrue(activity.getApp().getTrackHelper().tabbleIsExist("trackinfo"));

        // Once MSG_START_UP is queued, the start is scheduled but has not run, which is why no
        // activity has been started yet.
        Idle.until(() -> activity.handler.hasMessages(activity.MSG_START_UP));
        assertNull(shadowOf(activity).getNextStartedActivity());
        opensMainActivity(activity);
    }

    @Test
    public void backWhileStartIsPendingOpensNothing() throws Exception {
        server = TestServer.start();
        StartupActivity activity = start(true);
        // Back is pressed while the update check's reply, or the start it led to, is queued.
        for (int i = 0; i < 500 && !activity.handler.hasMessages(activity.MSG_PRE_TO_START)
                && !activity.handler.hasMessages(activity.MSG_START_UP); i++) {
            // Sleeps in real time, at most 500 × 20 ms = 10 s, giving the update check's reply
            // time to post one of the two messages.
            Thread.sleep(20);
        }
        // Back followed by destroy must drop whichever message is queued, so advancing 5 s
        // afterwards starts nothing.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        Idle.forMs(5000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsOfferedAndSkipGoesOn() throws Exception {
        server = TestServer.start();
        // Makes the server offer a newer release, so the activity asks about the update instead of
        // going straight on.
        Dialogs.newerRelease(server, false);
        StartupActivity activity = start(true);

        AlertDialog dialog = dialog("更新提醒", "版本号:6.6.0\n\n1. 曲谱搜索更快");
        // The negative button skips the update, and the start then proceeds as if there were none.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        opensMainActivity(activity);
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        server = TestServer.start();
        Dialogs.newerRelease(server, false);
        StartupActivity activity = start(true);

        dialog("更新提醒", "版本号").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Peeking leaves the intent queued, so the getNextStartedActivity call that follows still
        // returns it.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.apkSavePath);
        // The APK is saved in the cache directory and must match the server's file byte for byte.
        assertEquals(activity.getCacheDir(), apk.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(server.dataDir, "apk/sfjtp-update.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertTrue(install.getData().toString().endsWith("/" + apk.getName()));
    }

    @Test
    public void aFailedDownloadOffersRetry() throws Exception {
        server = TestServer.start();
        Dialogs.newerRelease(server, false);
        File apk = new File(server.dataDir, "apk/sfjtp-update.apk");
        File away = new File(server.dataDir, "away.apk");
        // Moving the APK away makes the download fail while the release is still offered.
        assertTrue(apk.renameTo(away));
        StartupActivity activity = start(true);

        dialog("更新提醒", "版本号").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog first = dialog("提示", "抱歉,安装包下载出错");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the first error dialog has been replaced, so the next dialog call cannot
        // match that same object again.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog failed = dialog("提示", "抱歉,安装包下载出错");

        // Two failed replies leave the client's connections free for the next call.
        assertTrue(away.renameTo(apk));
        // With the file back in place, the retry succeeds and hands over an ACTION_VIEW intent.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
