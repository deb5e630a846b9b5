/*
 * Feeds a 150 Hz tone to the tuner screen through Microphone.hearing and Robolectric's
 * ShadowAudioRecord. It checks that the screen names the nearest note, D3, and shows the measured
 * frequency. tearDown destroys the screen and clears the audio source, so no later test hears this
 * tone.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.sm.sfjtp.test.RecycleViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecycleViewActivityTest {
    ActivityController<RecycleViewActivity> controller;

    @After
    public void tearDown() {
        // Relies on every test assigning controller before it ends.
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void showsTheNearestNoteOfWhatItHears() {
        controller = Robolectric.buildActivity(RecycleViewActivity.class).setup();
        RecycleViewActivity activity = controller.get();
        // The record permission is granted before btnToggle is clicked, which starts listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.hearing(150);
        activity.findViewById(R.id.btnToggle).performClick();
        TextView note = activity.findViewById(R.id.tvNote);
        TextView frequency = activity.findViewById(R.id.tvFrequency);
        Idle.until(() -> note.getText().toString().equals("D3"));
        // The pattern accepts 149.9 or 150.0 followed by one digit and " Hz". The text itself is
        // the failure message.
        assertTrue(frequency.getText().toString(), frequency.getText().toString().matches("(149\\.9|150\\.0)\\d Hz"));
    }
}
