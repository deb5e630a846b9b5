/*
 * Drives the bar-ordering screen under Robolectric. Each test puts a two-page track in the
 * application as the track being edited, builds the activity, then taps bars, pages with the menu
 * items and works the order panel's rows. Taps and panel rows both change the same in-order bar
 * list on the application, which order() reads back after each step. The waiting helpers run the
 * main looper until the panel's rows match that list, so row indexes stay valid right after a
 * change. The last test follows the order through the save screen into the database.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.bean.TrackInfo;
import com.sm.creator.BlockOrderActivity;
import com.sm.sfjtp.app.SfjtpApplication;
import com.sm.sfjtp.localsetting.LocalSettingsHelper;

import net.frederico.showtipsview.ShowTipsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The score creator's bar order, started with a track of two pages: 400x200 and 300x200, each with
 * two bars side by side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockOrderActivityTest {

    /**
     * The cast fails at once if the test application is not SfjtpApplication, which every helper
     * here relies on.
     */
    static SfjtpApplication app() {
        return (SfjtpApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a blank white PNG of the given width and a height of 200 to the cache dir, then
     * describes it as a page cut into two bars at width / 2. For width 300, half is 150, giving
     * rects 0..150 and 150..300, the second of which the save test reads back. Integer division
     * keeps the two rects touching even for an odd width.
     */
    static PageInfo page(String name, int width) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.WHITE);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int half = width / 2;
        return new PageInfo(new JSONObject(String.format("{file: '%s', rects: [{left: 0, top: 0, right: %d, bottom: 200},"
                + " {left: %d, top: 0, right: %d, bottom: 200}]}", file.getAbsolutePath(), half, half, width)));
    }

    /**
     * The track must be set on the application before the activity is built, so it is in place
     * when the activity is created; setup() runs the lifecycle up to a visible, resumed screen.
     */
    static BlockOrderActivity start() throws Exception {
        TrackInfo track = new TrackInfo();
        track.getPages().add(page("p1.png", 400));
        track.getPages().add(page("p2.png", 300));
        app().setTrackInfo4Edit(track);
        return Robolectric.buildActivity(BlockOrderActivity.class).setup().get();
    }

    /**
     * Re-read on every call rather than cached, so each assertion sees the list as it stands after
     * the last tap or row click.
     */
    static List<BarInfo> order() {
        return app().getTrackInfo4Edit().getInOrderBars();
    }

    /** Taps the page image at a point of the image (its pixels). */
    static void tap(BlockOrderActivity activity, float x, float y) {
        // Coordinates are in bitmap pixels, so they go through the image matrix to land on the
        // same bar whatever scaling the view applied. On page 1, x 100 hits the left bar (0..200)
        // and x 300 the right; on page 2, x 50 and x 250 do the same.
        ImageView image = activity.findViewById(R.id.id_iv_pz);
        float[] pt = { x, y };
        image.getImageMatrix().mapPoints(pt);
        // A down and an up at the same point make a complete tap; a lone down would leave the
        // gesture unfinished.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pt[0], pt[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pt[0], pt[1], 0));
    }

    /**
     * The bitmap's width tells the pages apart: 400 for page 1 and 300 for page 2.
     */
    static int imageWidth(BlockOrderActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_iv_pz)).getDrawable()).getBitmap().getWidth();
    }

    /** Opens the order panel and waits for its rows. */
    static ViewGroup openPanel(BlockOrderActivity activity) {
        activity.findViewById(R.id.id_btn_drag).performClick();
        ViewGroup list = activity.findViewById(R.id.id_recyclerview_horizontal);
        // With an empty order this holds at once, as the list then has no rows either.
        Idle.until(() -> list.getChildCount() == order().size());
        return list;
    }

    static void clickInRow(ViewGroup list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        // Waits for the layout pass after the click, so that getChildAt afterwards indexes the
        // rows as they now are.
        Idle.until(() -> !list.isLayoutRequested());
    }

    /** Bars 1 and 2 of page 1, then bars 1 and 2 of page 2. */
    static void tapAllBars(BlockOrderActivity activity) {
        // Assumes page 1 is showing, as it is right after start(). The resulting order is page 1
        // bar 0, page 1 bar 1, page 2 bar 0, page 2 bar 1.
        tap(activity, 100, 100);
        tap(activity, 300, 100);
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        tap(activity, 50, 100);
        tap(activity, 250, 100);
    }

    @Test
    public void tappedBarsAreAppendedToTheOrderNumberedAcrossPages() throws Exception {
        BlockOrderActivity activity = start();
        // The same bar tapped twice in a row is added only once: the three taps on page 1 give two
        // entries, bar 1 then bar 0.
        tap(activity, 300, 100);
        tap(activity, 300, 100);
        tap(activity, 100, 100);
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        tap(activity, 50, 100);
        assertEquals(3, order().size());
        assertEquals(1, order().get(0).getBarIndex());
        // Entry 2 is the tap on page 2, stored with page index 1.
        assertEquals(1, order().get(2).getPageIndex());
        // Page 2's bars are labelled on from page 1's: 3 and 4.
        assertEquals(2, activity.getStartIndex(1));

        ViewGroup list = openPanel(activity);
        // Row 2 holds bar 0 of page 2, so its label is start index 2 plus 0, shown from 1 as "3".
        assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.id_index_gallery_item_no)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_remove_all).getVisibility());
    }

    @Test
    public void nextAndPreviousPage() throws Exception {
        BlockOrderActivity activity = start();
        // Paging stops at both ends: previous on the first page and next on the last leave the
        // same page showing.
        shadowOf(activity).clickMenuItem(R.id.main_action_pre);
        assertEquals(400, imageWidth(activity));
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        assertEquals(300, imageWidth(activity));
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        assertEquals(300, imageWidth(activity));
        shadowOf(activity).clickMenuItem(R.id.main_action_pre);
        assertEquals(400, imageWidth(activity));
    }

    static boolean selected(ViewGroup list, int row) {
        // A row counts as selected only when its container's background is a ColorDrawable of
        // exactly this colour; any other drawable makes the cast fail.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.pnl_container).getBackground()).getColor() == 0x3Cff0000;
    }

    @Test
    public void previewPlaysTheOrderAtHalfASecondABar() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        ViewGroup list = openPanel(activity);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        // The first bar is highlighted almost at once, and its page is shown.
        Idle.forMs(100);
        assertTrue(selected(list, 0));
        assertEquals(400, imageWidth(activity));
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        // Paging is refused while the preview runs.
        assertEquals("请先停止预览", ShadowToast.getTextOfLatestToast());
        Idle.forMs(500);
        assertTrue(selected(list, 1));
        Idle.forMs(500);
        assertTrue(selected(list, 2));
        // Moving to a bar of page 2 also switches the image to page 2.
        assertEquals(300, imageWidth(activity));
        // The 600 ms step passes the 1500 ms mark for row 3 and leaves the preview time to end
        // after it.
        Idle.forMs(600);
        assertTrue(selected(list, 3));
        // It stopped after the last bar: paging works again.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.main_action_pre);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPreviewStoppedAndStartedAgainKeepsHalfASecondABar() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        ViewGroup list = openPanel(activity);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        // Start, stop at 100 ms, start again at 150 ms. Counted from the first start, 600 ms in,
        // row 0 is still selected, so no step from the first run fired at 500 ms. At 700 ms, 550
        // ms after the restart, row 1 is.
        Idle.forMs(100);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        Idle.forMs(50);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        Idle.forMs(450);
        assertTrue(selected(list, 0));
        Idle.forMs(100);
        assertTrue(selected(list, 1));
    }

    @Test
    public void previewAfterDeletingTheTappedLastBarStartsAtTheFirst() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        ViewGroup list = openPanel(activity);
        // Clicking row 3 shows the last bar; the icon in that row then deletes it, and the preview
        // must not start from the removed position.
        list.getChildAt(3).performClick();
        clickInRow(list, 3, R.id.id_index_gallery_item_icon);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        Idle.forMs(100);
        assertTrue(selected(list, 0));
    }

    @Test
    public void aBarShownFromAnotherPageMakesThatPageTheOneTapped() throws Exception {
        BlockOrderActivity activity = start();
        // Builds the order page 2 bar 0, then page 1 bar 0, so the last bar tapped is on page 1.
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        tap(activity, 50, 100);
        shadowOf(activity).clickMenuItem(R.id.main_action_pre);
        tap(activity, 100, 100);
        ViewGroup list = openPanel(activity);
        // Row 0 belongs to page 2, so the click shows page 2 instead of page 1.
        list.getChildAt(0).performClick();
        assertEquals(300, imageWidth(activity));
        // Bar 1 of page 2 again, after bar 1 of page 1.
        tap(activity, 50, 100);
        // This tap is kept, because the bar before it in the order is a different one.
        assertEquals(3, order().size());
        assertEquals(1, order().get(2).getPageIndex());
        assertEquals(0, order().get(2).getBarIndex());
        shadowOf(activity).clickMenuItem(R.id.main_action_pre);
        assertEquals(400, imageWidth(activity));
    }

    /**
     * Checks only as many entries as flags are given; 0 is no repeat mark, 1 an A and 2 a B, as
     * the tests below set them.
     */
    static void flags(int... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals("flag of bar " + i, expected[i], order().get(i).getFlag());
        }
    }

    @Test
    public void deletingAnEntryDeletesItsRepeatPartner() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        ViewGroup list = openPanel(activity);
        // Marks rows 1 and 3 as a repeat pair, A first.
        clickInRow(list, 1, R.id.id_index_gallery_item_repeat_a);
        clickInRow(list, 3, R.id.id_index_gallery_item_repeat_b);
        flags(0, 1, 0, 2);

        // Deleting the A row also removes its B partner: four entries become two, both unmarked.
        clickInRow(list, 1, R.id.id_index_gallery_item_icon);
        assertEquals(2, order().size());
        flags(0, 0);
        clickInRow(list, 0, R.id.id_index_gallery_item_icon);
        assertEquals(1, order().size());
        // The one entry left is bar 0 of page 2, the former row 2.
        assertEquals(1, order().get(0).getPageIndex());
    }

    @Test
    public void repeatAAndBFollowThePairingRules() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        ViewGroup list = openPanel(activity);
        // Both refused clicks leave every flag as it was, which the flags check after them
        // confirms.
        clickInRow(list, 2, R.id.id_index_gallery_item_repeat_b);
        assertEquals("不能直接选择B", ShadowToast.getTextOfLatestToast());
        clickInRow(list, 3, R.id.id_index_gallery_item_repeat_a);
        assertEquals("后面,没有可封闭的小节", ShadowToast.getTextOfLatestToast());
        flags(0, 0, 0, 0);

        clickInRow(list, 0, R.id.id_index_gallery_item_repeat_a);
        clickInRow(list, 2, R.id.id_index_gallery_item_repeat_b);
        flags(1, 0, 2, 0);
        // An A needs the flagged bar before it to be a B; a B needs an A there.
        clickInRow(list, 1, R.id.id_index_gallery_item_repeat_a);
        assertEquals("前面,第0小节不封闭", ShadowToast.getTextOfLatestToast());
        clickInRow(list, 3, R.id.id_index_gallery_item_repeat_b);
        assertEquals("前面,第2小节不封闭", ShadowToast.getTextOfLatestToast());
        flags(1, 0, 2, 0);

        // Clearing B clears its A too.
        clickInRow(list, 2, R.id.id_index_gallery_item_repeat_b);
        flags(0, 0, 0, 0);
    }

    @Test
    public void clearAllAsksFirst() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        openPanel(activity);
        activity.findViewById(R.id.tv_remove_all).performClick();
        // Only the message is asked for at first; nothing is cleared until a button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除全部吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The 1 ms step runs what the button click posted to the main looper before the order is
        // read.
        Idle.forMs(1);
        assertEquals(4, order().size());

        activity.findViewById(R.id.tv_remove_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.forMs(1);
        assertEquals(0, order().size());
        // Clearing also hides the panel and goes back to page 1, though page 2 was showing.
        assertEquals(View.GONE, activity.findViewById(R.id.pnl_snapshot).getVisibility());
        assertEquals(400, imageWidth(activity));
    }

    @Test
    public void clearAllDuringPreviewStopsIt() throws Exception {
        BlockOrderActivity activity = start();
        tapAllBars(activity);
        openPanel(activity);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        Idle.forMs(100);
        activity.findViewById(R.id.tv_remove_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A full second passes after the clear with no step of the cancelled preview running on
        // the empty order.
        Idle.forMs(1000);
        assertEquals(0, order().size());
        // A new order previews from its first bar, and then paging works again.
        tap(activity, 300, 100);
        shadowOf(activity).clickMenuItem(R.id.main_action_preview);
        Idle.forMs(100);
        // Clears the toasts left from earlier steps so the null check sees only what the next
        // click shows.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.main_action_next);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static void back(BlockOrderActivity activity) {
        // Sends a full press, down then up, through the activity's key dispatch, as the system
        // would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheOrderPanelFirst() throws Exception {
        BlockOrderActivity activity = start();
        openPanel(activity);
        // With the panel open, the first back only hides it; the second finishes the screen.
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.pnl_snapshot).getVisibility());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    static ShowTipsView tip(BlockOrderActivity activity) {
        // The tip is taken to be the decor view's top child; any other last child gives null,
        // meaning no tip is shown.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof ShowTipsView ? (ShowTipsView) last : null;
    }

    static String tipText(ShowTipsView tip) {
        // Relies on ShowTipsView's own layout: its first child holds the text as its second child.
        return ((TextView) ((ViewGroup) tip.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void theTwoTipsShowOnceCountedInTheSavedSettings() throws Exception {
        BlockOrderActivity activity = start();
        // Each tip comes up about a second after its screen or the previous tip, hence the 1100 ms
        // steps.
        Idle.forMs(1100);
        assertEquals("点击虚线部分谱块，设置演奏顺序", tipText(tip(activity)));
        tip(activity).performClick();
        Idle.forMs(1100);
        assertEquals("点开这里可以查看已排好顺序的谱块", tipText(tip(activity)));
        // The count saved in the settings is 1 once the second tip is showing.
        assertEquals(1, LocalSettingsHelper.getSettings(app()).getHow2OrderBarCount());
        tip(activity).performClick();
        assertNull(tip(activity));

        // The same settings carry over to a new activity in this test, so neither tip appears
        // again, even after 2 s.
        BlockOrderActivity again = start();
        Idle.forMs(2000);
        assertNull(tip(again));
    }

    @Test
    public void nextStepSavesTheTrackWithItsPagesAndBarOrder() throws Exception {
        BlockOrderActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.main_action_next_step);
        assertEquals("请先点击谱块指定小节顺序", ShadowToast.getTextOfLatestToast());
        // Without any bars in the order the step goes no further and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapAllBars(activity);
        shadowOf(activity).clickMenuItem(R.id.main_action_next_step);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.sm.creator.TrackInfoActivity.class.getName(), next.getComponent().getClassName());
        com.sm.creator.TrackInfoActivity info = Robolectric.buildActivity(com.sm.creator.TrackInfoActivity.class, next)
                .setup().get();
        ((EditText) info.findViewById(R.id.et_name)).setText("小星星");
        ((EditText) info.findViewById(R.id.et_artist)).setText("佚名");
        ((EditText) info.findViewById(R.id.et_beats)).setText("3");
        ((EditText) info.findViewById(R.id.et_speed)).setText("90");
        // A single click leaves the fingerstyle box stored as 1.
        info.findViewById(R.id.cb_fingerstyle).performClick();
        info.findViewById(R.id.btn_save).performClick();
        // Saving finishes both the info screen and the order screen behind it.
        assertTrue(activity.isFinishing());
        assertTrue(info.isFinishing());

        // Read back with MainFragment.loadTracks' queries.
        Cursor cur = app().getSqlite().rawQuery("select * from trackinfo", null);
        assertTrue(cur.moveToNext());
        assertEquals("小星星", cur.getString(cur.getColumnIndex("name")));
        assertEquals("佚名", cur.getString(cur.getColumnIndex("artist")));
        assertEquals(3, cur.getInt(cur.getColumnIndex("beats")));
        assertEquals(90, cur.getInt(cur.getColumnIndex("speed")));
        assertEquals(1, cur.getInt(cur.getColumnIndex("fingerstyle")));
        // The bar order is stored as a JSON array of bars, read back through BarInfo as the app
        // reads it.
        JSONArray bars = new JSONArray(cur.getString(cur.getColumnIndex("blockorders")));
        assertEquals(4, bars.length());
        BarInfo third = new BarInfo(bars.getJSONObject(2));
        assertEquals(1, third.getPageIndex());
        assertEquals(0, third.getBarIndex());
        // Pages are stored by id in their own table, each as its PageInfo JSON in the obj column.
        JSONArray pageIds = new JSONArray(cur.getString(cur.getColumnIndex("pageinfoIds")));
        assertEquals(2, pageIds.length());
        Cursor cur2 = app().getSqlite().rawQuery("select * from pageinfo where id=?", new String[]{pageIds.optString(1)});
        assertTrue(cur2.moveToNext());
        PageInfo page = new PageInfo(new JSONObject(cur2.getString(cur2.getColumnIndex("obj"))));
        assertEquals("p2.png", page.getFile().getName());
        // The second rect of page 2 is 150..300 wide and 200 high, the split that page() made.
        assertEquals(new Rect(150, 0, 300, 200), page.getRects().get(1));
    }
}
