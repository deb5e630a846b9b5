/*
 * Helpers that read Robolectric's shadow of an AlertDialog and press its buttons and rows, each
 * followed by a short run of the main looper so the click's work is done before the caller reads
 * the result. after() is the entry point when a dialog comes up on a later task; newerRelease
 * edits the test server's update data so the app finds a newer release.
 */
package com.sm.sfjtp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the dialogs (DialogX stand-ins, update dialog) show a test, and the server's update data. */
class Dialogs {
    /** Runs the action and waits for the next dialog, which it returns. */
    static AlertDialog after(Runnable action) {
        // Dialogs are compared by identity: the same object shown again does not count as the next
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // Fails after Idle's 10 s limit if no new dialog appears.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static void ok(AlertDialog dialog) {
        // The 10 ms step lets the dismissal and the listener's posted work run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMs(10);
    }

    /** Taps a row of a PopMenu. */
    static void pickMenuItem(AlertDialog menu, int index) {
        ((ListView) shadowOf(menu).getView()).performItemClick(null, index, index);
        Idle.forMs(10);
    }

    /** Makes the server's latest release 6.6.0 (651), remind-only or not. */
    static void newerRelease(TestServer server, boolean onlyRemind) throws Exception {
        File update = new File(server.dataDir, "update.json");
        // String.replace changes every occurrence, and "enable" must appear in the file spaced
        // exactly as written here, or that replacement does nothing and the flag is left as it
        // was.
        String json = new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8)
                .replace("650", "651").replace("\"6.5.0\"", "\"6.6.0\"")
                .replace("\"enable\": false", "\"enable\": " + onlyRemind);
        Files.write(update.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
