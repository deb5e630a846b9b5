/*
 * Robolectric walks the app's screens, up to ten of them. open() builds each activity from its
 * intent, idles, and passes the decor view to show(). show() prints the visible text gathered by
 * collectText and writes the view drawn into a bitmap as a numbered PNG. Between screens, start()
 * clicks the positive button of a showing dialog, then polls for the next started intent for up to
 * 8 s, and it stops when none comes. The optional system property sfjtp.rest is stored through
 * SPModule before the first activity is built, so every screen sees it.
 */
package com.sm.sfjtp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sm.sfjtp.Idle;
import com.sm.sfjtp.R;
import com.sm.sfjtp.localsetting.SPModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the app from the manifest's launcher activity, follows the
 * screens the app opens, and prints each screen's class and visible text, with a PNG of it under
 * target/screens/. The privacy dialog of a first start is agreed to, as a user would.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    final Application app = RuntimeEnvironment.getApplication();
    final File screens = new File("target/screens");
    /**
     * Counts the screens saved so far; it gives each PNG a two-digit prefix in the order the
     * screens were shown.
     */
    int shown;

    @Test
    public void start() throws Exception {
        String rest = System.getProperty("sfjtp.rest");
        if (rest != null) {
            SPModule.setRestDomain(app, rest);
        }
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // Stops after ten screens, or sooner once no new activity starts within the wait.
        for (int step = 0; step < 10 && activity != null; step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can be one from an earlier screen; the isShowing check keeps an
            // already dismissed dialog from being shown or clicked again.
            if (dialog != null && dialog.isShowing()) {
                show(activity.getClass().getSimpleName() + " (dialog)", dialog.getWindow().getDecorView());
                View agree = dialog.findViewById(R.id.positive);
                if (agree != null) {
                    agree.performClick();
                }
            }
            Activity from = activity;
            Intent next;
            // Each screen gets an 8 s deadline and is polled every 100 ms, so the time the app
            // needs to open its next screen is allowed for.
            long end = System.currentTimeMillis() + 8000;
            do {
                Idle.forMs(100);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    // Looks for the start both in the application's shadow and in the current
                    // activity's shadow, so a start made through either one is found.
                    next = shadowOf(from).getNextStartedActivity();
                }
            } while (next == null && System.currentTimeMillis() < end);
            // A null intent ends the loop.
            activity = next == null ? null : open(next);
        }
    }

    Activity open(Intent intent) throws Exception {
        // This needs an explicit component in the intent. A class that is not an Activity throws
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted and timed work run for 500 ms before the screen is captured.
        Idle.forMs(500);
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    void show(String name, View root) throws IOException {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + "\n" + text);
        // A view that was never laid out has size 0. The fallback of 720 x 1280 px matches the
        // configured w360dp-h640dp at xhdpi (two pixels per dp).
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas with white first, so the transparent areas of the window appear white
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // For example, the third screen named "Foo (dialog)" becomes "03-Foo_dialog.png": the
        // space turns into an underscore and the parentheses are dropped.
        File png = new File(screens, String.format("%02d-%s.png", ++shown, name.replace(' ', '_').replaceAll("[()]", "")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png);
    }

    static void collectText(View view, StringBuilder text) {
        // A view that is not shown is skipped together with its whole subtree, because isShown
        // also needs every ancestor to be visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
