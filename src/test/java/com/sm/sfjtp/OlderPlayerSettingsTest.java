/*
 * Tests the older player's BPM and display settings screens, each opened with the extras the
 * player passes, and checks what they hand back when they close. result asserts the screen is
 * finishing with RESULT_OK and returns its result intent for the checks. The preset test opens the
 * BPM screen twice to show that a long-pressed preset outlives the screen that stored it.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older page player's settings screens, started the way the player starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayerSettingsTest {

    static BpmSettingActivity bpmSettings() {
        // defaultBpm is the track's tempo (60) and newBpm the current one (100); all three
        // switches start on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BpmSettingActivity.class)
                .putExtra("defaultBpm", 60).putExtra("newBpm", 100)
                .putExtra("sound", true).putExtra("dot", true).putExtra("rec", true);
        return Robolectric.buildActivity(BpmSettingActivity.class, intent).setup().get();
    }

    static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void bpmUpDownAndTheSwitchesAreReturnedOnATapOutside() {
        BpmSettingActivity activity = bpmSettings();
        assertEquals("100bpm", ((TextView) activity.findViewById(R.id.tv_bpm)).getText().toString());
        activity.findViewById(R.id.btn_up).performClick();
        activity.findViewById(R.id.btn_up).performClick();
        activity.findViewById(R.id.btn_down).performClick();
        // Two ups and one down: 100 + 2 − 1 = 101.
        assertEquals("101bpm", ((TextView) activity.findViewById(R.id.tv_bpm)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.chk_dot)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chk_rec)).setChecked(false);

        // A tap on the outer layout closes the screen with the current values.
        activity.findViewById(R.id.lyt_parent).performClick();
        Intent result = result(activity);
        assertEquals(101, result.getIntExtra("newBpm", 0));
        // sound was left on, while dot and rec were turned off.
        assertTrue(result.getBooleanExtra("sound", false));
        assertFalse(result.getBooleanExtra("dot", true));
        assertFalse(result.getBooleanExtra("rec", true));
    }

    @Test
    public void bpmDefaultReturnsTheTracksBpm() {
        BpmSettingActivity activity = bpmSettings();
        // The default button returns the track's 60 rather than the current 100.
        activity.findViewById(R.id.btn_default).performClick();
        assertEquals(60, result(activity).getIntExtra("newBpm", 0));
    }

    @Test
    public void bpmPresetIsStoredByALongPressAndReturnedByATap() {
        BpmSettingActivity activity = bpmSettings();
        activity.findViewById(R.id.btn_ys1).performClick();
        // With nothing stored, a tap only shows a toast and leaves the screen open.
        assertEquals("无预设值,请先长按一个预设值", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(90 - 20);
        // A long press stores the current tempo and shows it on the button.
        activity.findViewById(R.id.btn_ys1).performLongClick();
        assertEquals("90", ((Button) activity.findViewById(R.id.btn_ys1)).getText().toString());

        // A new screen finds the stored preset, and a tap returns it.
        BpmSettingActivity again = bpmSettings();
        assertEquals("90", ((Button) again.findViewById(R.id.btn_ys1)).getText().toString());
        again.findViewById(R.id.btn_ys1).performClick();
        assertEquals(90, result(again).getIntExtra("newBpm", 0));
    }

    @Test
    public void displaySettingsReturnTheColumnsRowsAndOrientation() {
        DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        TextView cell = activity.findViewById(R.id.lyt_cells).findViewWithTag("6");
        cell.performClick();
        // Row 2, column 3: the 3x2 cells up to it are numbered 1 to 6.
        assertEquals("6", cell.getText().toString());
        TextView outside = activity.findViewById(R.id.lyt_cells).findViewWithTag("7");
        // A cell outside the chosen block stays blank.
        assertEquals("", outside.getText().toString());
        assertEquals(Color.WHITE, cell.getCurrentTextColor());

        // The vertical button closes the screen and returns orientation 1 with the 3 columns and 2
        // rows picked.
        activity.findViewById(R.id.btn_vertical).performClick();
        Intent result = result(activity);
        assertEquals(3, result.getIntExtra("columns", 0));
        assertEquals(2, result.getIntExtra("rows", 0));
        assertEquals(1, result.getIntExtra("orientation", -1));
    }
}
