/*
 * Robolectric tests drive TunerActivity through its views. Each test builds the activity with
 * open(), clicks string buttons or the toggle, and feeds a tone with listen(). It then waits with
 * Idle.until for the audio reading to produce results, and asserts on the text views, on the pitch
 * indicator's private deviationCents field and on the shadow of the activity's private soundPool.
 * The controller field holds whichever TunerActivity a test built, so tearDown can take it down
 * afterwards. The reflected field names tie these tests to the activity's internals, so renaming
 * either field breaks the tests.
 */
package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TunerActivityTest {
    ActivityController<TunerActivity> controller;

    /**
     * JUnit makes a new instance for each test, so controller is null when a test built no
     * TunerActivity through it.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            // Steps the activity through pause, stop and destroy in lifecycle order, so its
            // teardown callbacks run before the next test starts.
            controller.pause().stop().destroy();
        }
        // The ShadowAudioRecord source is static, so it would otherwise carry over into the next
        // test.
        ShadowAudioRecord.clearSource();
    }

    TunerActivity open() {
        controller = Robolectric.buildActivity(TunerActivity.class).setup();
        return controller.get();
    }

    /** Starts tuning with the microphone allowed, hearing hz. */
    Microphone listen(TunerActivity tuner, double hz) {
        // The permission is granted before the click so the toggle starts tuning; without it the
        // click asks for permission, as startAsksForTheMicrophoneAndARefusalSaysWhy shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone mic = Microphone.hearing(hz);
        tuner.findViewById(R.id.btnToggle).performClick();
        return mic;
    }

    static float cents(TunerActivity tuner) {
        // Reads a private field of the pitch indicator view by reflection; it throws if the field
        // is renamed.
        return ReflectionHelpers.getField(tuner.findViewById(R.id.pitchIndicator), "deviationCents");
    }

    static String frequency(TunerActivity tuner) {
        return ((TextView) tuner.findViewById(R.id.tvFrequency)).getText().toString();
    }

    @Test
    public void settingsTuningRowOpensTheTuner() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.pnl_tuning).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TunerActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(TunerActivity.class, next).setup();
        // The A2 button gives the same 5弦 label in pickingAStringShowsItsNoteAndColour.
        assertEquals("5弦", ((TextView) controller.get().findViewById(R.id.tvTargetNote)).getText().toString());
    }

    @Test
    public void pickingAStringShowsItsNoteAndColour() {
        TunerActivity tuner = open();
        int[] ids = {R.id.btnE2, R.id.btnA2, R.id.btnD3, R.id.btnG3, R.id.btnB3, R.id.btnE4};
        for (int i = 0; i < ids.length; i++) {
            tuner.findViewById(ids[i]).performClick();
            // The label counts down from the lowest string: btnE2 at i = 0 gives 6弦, and btnE4 at
            // i = 5 gives 1弦.
            assertEquals((6 - i) + "弦", ((TextView) tuner.findViewById(R.id.tvTargetNote)).getText().toString());
            for (int j = 0; j < ids.length; j++) {
                Button b = tuner.findViewById(ids[j]);
                // Only the picked button has 0xFF14B09B, and the other five have 0xFFCCCCCC. The
                // cast fails if a background is not a plain ColorDrawable.
                assertEquals(i == j ? 0xFF14B09B : 0xFFCCCCCC, ((ColorDrawable) b.getBackground()).getColor());
            }
        }
    }

    @Test
    public void startAsksForTheMicrophoneAndARefusalSaysWhy() {
        TunerActivity tuner = open();
        tuner.findViewById(R.id.btnToggle).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(tuner).getLastRequestedPermission().requestedPermissions[0]);
        // The test calls the callback directly, with request code 100 and a denial, in place of
        // the system dialog's answer.
        tuner.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要麦克风权限才能调音", ShadowToast.getTextOfLatestToast());
        assertEquals("开始调音", ((TextView) tuner.findViewById(R.id.btnToggle)).getText().toString());
    }

    @Test
    public void aSteadyInTuneTonePlaysTheSuccessSoundOnce() {
        TunerActivity tuner = open();
        tuner.findViewById(R.id.btnE2).performClick();
        // 82.41 Hz is the E2 string picked just above, so the tone is in tune from the start.
        listen(tuner, 82.41);
        SoundPool pool = ReflectionHelpers.getField(tuner, "soundPool");
        Idle.until(() -> shadowOf(pool).wasResourcePlayed(R.raw.tune_success));
        long heard = System.currentTimeMillis();
        // After the first playback, the test waits one more second of the same steady tone, then
        // checks that it was played exactly once and not again.
        Idle.until(() -> System.currentTimeMillis() - heard > 1000);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.tune_success).size());
    }

    @Test
    public void stopReleasesTheMicrophone() {
        TunerActivity tuner = open();
        Microphone mic = listen(tuner, 110);
        // Waits until the activity has read samples, so the stop below releases a recording that
        // is actually running.
        Idle.until(() -> mic.samplesRead > 0);
        tuner.findViewById(R.id.btnToggle).performClick();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.record.getState());
        assertEquals("开始调音", ((TextView) tuner.findViewById(R.id.btnToggle)).getText().toString());
        // Stopping resets both the button label and the frequency display.
        assertEquals("-- Hz", frequency(tuner));
    }

    @Test
    public void silenceAndNoiseReadNoPitch() {
        TunerActivity tuner = open();
        Microphone mic = listen(tuner, 0);
        // Waits for four blocks of 4096 samples of the zero tone.
        Idle.until(() -> mic.samplesRead > 4 * 4096);
        mic.hz = -1;
        long heard = mic.samplesRead;
        // The second input is heard for as many samples as the first, counted from the sample
        // count at the moment of the change.
        Idle.until(() -> mic.samplesRead > heard + 4 * 4096);
        assertEquals("-- Hz", frequency(tuner));
    }

    @Test
    public void anOctaveAboveTheStringIsFoldedOntoIt() {
        TunerActivity tuner = open();
        listen(tuner, 220);
        // 220 Hz is one octave above 110 Hz (A2), so the display is expected to read 110.x Hz with
        // the deviation near zero cents.
        Idle.until(() -> frequency(tuner).startsWith("110."));
        assertTrue(Math.abs(cents(tuner)) < 3);
    }

    @Test
    public void aSteadyToneTwentyCentsOffShowsItsFrequencyAndCentsAndIsNotInTune() {
        TunerActivity tuner = open();
        SoundPool pool = ReflectionHelpers.getField(tuner, "soundPool");
        // 111.28 Hz is +20 cents from 110 Hz, outside the +-15 cents the in-tune test allows.
        Microphone mic = listen(tuner, 111.28);
        // Waits fourteen blocks of 4096 samples so the reading has settled before the cents are
        // checked.
        Idle.until(() -> mic.samplesRead > 14 * 4096);
        // The allowed 3 cents of slack around +20 covers the error of the pitch estimate.
        assertTrue(Math.abs(cents(tuner) - 20) < 3);
        assertTrue(frequency(tuner), frequency(tuner).matches("111\\.\\d\\d Hz"));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tune_success));
    }
}
