/*
 * Follows the app's start, launching StartActivity from the package's launch intent. A first start
 * shows the privacy dialog, whose two links open BrowserActivity and whose agree button leads to
 * MainActivity. Disagreeing finishes the splash. A later start counts down to the shelf, whose
 * buttons open settings, search and the tuner. next takes the next started screen from the
 * activity, or else from the application. The shelf tests preload stored tracks through SPHelper
 * and check their order.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenia.views.TickerTextView;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.splash.StartActivity;
import com.sm.sfjtp.views.MyClickSpan;
import com.sm.sp.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launcher, splash and consent, the score shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    final Application app = RuntimeEnvironment.getApplication();

    static Activity launch() {
        // The launcher intent is used so the splash starts as it would from the home screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sm.sfjtp");
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    static Class<?> next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Some screens are started through the application context rather than the activity, so
        // the application's queue is checked next.
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", next);
        return classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartShowsPrivacyWhoseLinksOpenTheirPagesAndAgreeOpensTheShelf() {
        Activity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView message = privacy.findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // The privacy text carries its links as MyClickSpan spans; exactly two are expected.
        MyClickSpan[] links = text.getSpans(0, text.length(), MyClickSpan.class);
        assertEquals(2, links.length);
        for (MyClickSpan link : links) {
            link.onClick(message);
            // Each link starts BrowserActivity through the application, with the span's link as
            // the url extra.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(BrowserActivity.class, classOf(page));
            assertEquals(link.getLink(), page.getStringExtra("url"));
        }

        privacy.findViewById(R.id.positive).performClick();
        // 600 ms lets the delayed move to the shelf happen before it is read.
        Idle.forMs(600);
        assertEquals(MainActivity.class, next(splash));
        assertTrue(((SfjtpApplication) app).hasConfirmPolicies(app));

        MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored tracks, the shelf shows its empty panel.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.pnl_empty).getVisibility());
    }

    @Test
    public void disagreeClosesTheApp() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartCountsDownToTheShelfWhoseButtonsOpenTheirScreens() {
        ((SfjtpApplication) app).setConfirmPolicies(app, true);
        Activity splash = launch();
        // peek leaves the intent in the queue, so next can still take it.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(splash));

        MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
        shelf.findViewById(R.id.title_left).performClick();
        assertEquals(SettingsActivity.class, next(shelf));
        shelf.findViewById(R.id.pnl_btn_rigth).performClick();
        assertEquals(RecommendActivity.class, next(shelf));
        shelf.findViewById(R.id.iv_tuning).performClick();
        assertEquals(TunerActivity.class, next(shelf));
    }

    @Test
    public void countdownTickerStartsAgainAfterAPause() {
        TickerTextView ticker = new TickerTextView(app);
        ticker.start();
        ticker.pause();
        // Starting again after a pause must leave the ticker running.
        ticker.start();
        assertTrue(ticker.isRunning());
        ticker.stop();
    }

    /**
     * Two tracks in the stored form that the shelf reads under the key tracks.
     */
    static final String TRACKS = "[{\"id\":\"a\",\"name\":\"甲\",\"author\":\"作者甲\",\"type\":3,\"hasBz\":true},"
            + "{\"id\":\"b\",\"name\":\"乙\",\"author\":\"作者乙\",\"type\":0,\"hasYs\":true}]";

    MainActivity shelfWithTracks() {
        MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Laying out the list at 720 by 1280 makes its rows exist as children for row to read.
        shelf.findViewById(R.id.recyclerview).layout(0, 0, 720, 1280);
        return shelf;
    }

    static TextView row(MainActivity shelf, int position, int id) {
        RecyclerView list = shelf.findViewById(R.id.recyclerview);
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void shelfListsStoredTracksAndMovesOneToTheTop() {
        SPHelper.dbSetValue(app, "tracks", TRACKS);
        MainActivity shelf = shelfWithTracks();
        assertEquals("甲", row(shelf, 0, R.id.tv_name).getText().toString());
        assertEquals("作者乙", row(shelf, 1, R.id.tv_author).getText().toString());
        assertEquals(View.GONE, shelf.findViewById(R.id.pnl_empty).getVisibility());

        // Menu item 0 on the second row moves that track to the top. A fresh shelf then shows the
        // swapped order, so the change was stored.
        Dialogs.pickMenuItem(Dialogs.after(() -> row(shelf, 1, R.id.btn_del).performClick()), 0);
        MainActivity again = shelfWithTracks();
        assertEquals("乙", row(again, 0, R.id.tv_name).getText().toString());
        assertEquals("甲", row(again, 1, R.id.tv_name).getText().toString());
    }
}
