/*
 * Drives the older screens (TuCaoActivity, AskTrackActivity, ListActivity and TestActivity)
 * through Robolectric. It checks what each screen sends to TestServer, what it hands back, and how
 * the score image rolls. send types into the shared ed_trackName field, clicks OK and waits until
 * dialogText reads the expected message and the screen is no longer busy. For TestActivity, click
 * idles the main looper after every button press. rollTo pauses the roll, moves mSecond to a
 * block's time and lets it run until that block is reached. Tests that start a server leave
 * stopping it to stopServer.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sm.pojo.Block;
import com.sm.pojo.TrackInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older screens, each started on its own with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * The dialog text that both TuCao and AskTrack show after a successful send; send uses it as
     * its wait target.
     */
    static final String SENT = "信息发送成功，我们会尽快处理!";

    /**
     * Stays null in the TestActivity tests, which never start a server; that is why stopServer
     * checks before stopping.
     */
    TestServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The text of the latest message dialog (com.sm.view.base.BaseActivity.showDialog), or null. */
    static String dialogText() {
        // Both nulls are passed through rather than thrown, so the wait in send can poll before
        // any dialog exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView summary = dialog == null ? null : dialog.findViewById(R.id.dlg_summary);
        return summary == null ? null : summary.getText().toString();
    }

    static void send(com.sm.view.base.BaseActivity activity, String text, String expected) {
        ((EditText) activity.findViewById(R.id.ed_trackName)).setText(text);
        activity.findViewById(R.id.btn_ok).performClick();
        // The wait also needs isBusying to be false, so a following send in the same test starts
        // only after this request has ended.
        Idle.until(() -> expected.equals(dialogText()) && !activity.isBusying());
    }

    @Test
    public void tuCaoChecksTheLengthSendsTheTextAndShowsServerErrors() throws Exception {
        server = TestServer.start();
        TuCaoActivity activity = Robolectric.buildActivity(TuCaoActivity.class).setup().get();

        // One character between spaces is refused on the device, which is why the server's tucao
        // list is still empty afterwards.
        send(activity, " 好 ", "请输入至少2个汉字");
        assertEquals(0, server.server.kept("tucao").size());

        send(activity, "曲谱太少了", SENT);
        assertEquals("曲谱太少了", server.server.kept("tucao").get(0).get("feedBack"));

        // The same text a second time brings the server's duplicate error into the same summary
        // view.
        send(activity, "曲谱太少了", "已经收到相同的内容，请勿重复提交");
    }

    @Test
    public void askTrackSendsTheScoreName() throws Exception {
        server = TestServer.start();
        AskTrackActivity activity = Robolectric.buildActivity(AskTrackActivity.class).setup().get();

        send(activity, "天空之城", SENT);
        assertEquals("天空之城", server.server.kept("asktrack").get(0).get("trackName"));
    }

    @Test
    public void listShowsTheServersTracksAndReturnsTheTappedOne() throws Exception {
        server = TestServer.start();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        // The rows arrive from the server asynchronously, so the test waits for a first laid-out
        // child before counting the adapter's six items.
        Idle.until(() -> activity.recyclerview.getChildCount() > 0);
        assertEquals(6, activity.getAdapter().getItemCount());
        // Tapping the first row sets RESULT_OK with the track as JSON under trackinfo and finishes
        // the screen, as the next asserts check.
        activity.recyclerview.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String json = shadowOf(activity).getResultIntent().getStringExtra("trackinfo");
        assertEquals("小星星", new Gson().fromJson(json, TrackInfo.class).getName());
        assertTrue(activity.isFinishing());
        // A flag sent as text reads as it says.
        assertFalse(new Gson().fromJson("{\"bz\":\"false\"}", TrackInfo.class).isHasBz());
    }

    /**
     * Used for every TestActivity button, so two clicks in a row in the helpers below both take
     * effect.
     */
    static void click(TestActivity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife's debouncing takes the next click only after the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void rollTo(TestActivity activity, Block block) throws InterruptedException {
        Thread.sleep(100); // a tick that began before the pause ends
        // The roll's clock is written from the test thread while paused, so on resume the ticker
        // continues from this block's display time.
        activity.mSecond = block.getDisplayTime();
        click(activity, R.id.btn_pause);
        // This compares by identity: the roll runs until lastBlock is the very Block object passed
        // in. The second click pauses again, so the next step starts from a still clock.
        Idle.until(() -> activity.lastBlock == block);
        click(activity, R.id.btn_pause);
    }

    @Test
    public void testScreenRollsTheScoreImageFromBlockToBlock() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        // btn_init loads the score, giving six blocks and a bitmap in imageView1.
        click(activity, R.id.btn_init);
        assertEquals(6, activity.getScoreInfo().getBlocks().size());
        assertNotNull(((BitmapDrawable) activity.imageView1.getDrawable()).getBitmap());

        // Paused, the roll's clock stands still; each step below sets it to a block's time and
        // lets it run until that block is reached.
        click(activity, R.id.btn_pause);
        // Starting the roll while paused must leave mSecond at 0, even after 200 ms.
        click(activity, R.id.btn_move);
        Thread.sleep(200);
        assertEquals(0, activity.mSecond);

        // The first block is on a new row: the image is moved to centre it under the highlight.
        Block first = activity.getScoreInfo().getBlocks().get(0);
        rollTo(activity, first);
        assertTrue(activity.imageView1.getY() != 0);
        // The highlight, imageView2, takes the width of the reached block's rect.
        assertEquals(first.getRect().width(), activity.imageView2.getLayoutParams().width);

        // The next block is on the same row: the image slides to it, then zooms to fit it. The
        // slide moves the image on the main thread only, so it stands still while that waits.
        rollTo(activity, activity.getScoreInfo().getBlocks().get(1));
        float x = activity.imageView1.getX();
        // No looper idle runs between the two reads of X, so a change could only come from another
        // thread.
        Thread.sleep(100);
        assertEquals(x, activity.imageView1.getX(), 0);
        Idle.until(() -> activity.imageView1.getAnimation() instanceof ScaleAnimation);

        // So does the ticker: when it finds the third block, the zoom stays until the main
        // thread runs.
        activity.mSecond = activity.getScoreInfo().getBlocks().get(2).getDisplayTime();
        // The roll is resumed by setting the flag instead of clicking. This skips click's looper
        // idle, so the ScaleAnimation still being set after 200 ms shows the main thread ran
        // nothing.
        activity.isPause = false;
        Thread.sleep(200);
        assertTrue(activity.imageView1.getAnimation() instanceof ScaleAnimation);
        // The timer is cancelled by hand because this test never destroys the activity.
        activity.timer.cancel();

        activity.imageView3.setImageAlpha(0);
        click(activity, R.id.btn_reset);
        // btn_reset brings imageView3's alpha back from 0 to fully opaque, 255.
        assertEquals(255, activity.imageView3.getImageAlpha());
    }

    @Test
    public void testScreenStopsRollingWhenLeft() throws Exception {
        // Unlike the test above, this one keeps the controller so it can take the screen through
        // pause, stop and destroy.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        click(controller.get(), R.id.btn_init);
        click(controller.get(), R.id.btn_move);
        controller.pause().stop().destroy();
        Thread.sleep(100); // a tick that began before leaving ends
        // mSecond is sampled once the in-flight tick has settled. It must still hold the same
        // value 200 ms later, showing the timer stopped when the screen was left.
        int second = controller.get().mSecond;
        Thread.sleep(200);
        assertEquals(second, controller.get().mSecond);
    }
}
