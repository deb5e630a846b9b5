package com.sm.sfjtp.beat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The native engine (metronome-lib, on real time): one callback at the first beat of every bar.
 * A JVM loads the library into one class loader only, so this runs in the same Robolectric sandbox
 * (native graphics) as the screen that plays it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OboeMetronomeTest {
    @Test
    public void callsOncePerBarAtTheTempoUntilStopped() throws Exception {
        List<Long> bars = Collections.synchronizedList(new ArrayList<>());
        List<Integer> beats = Collections.synchronizedList(new ArrayList<>());
        OboeMetronome[] engine = new OboeMetronome[1];
        engine[0] = new OboeMetronome(() -> {
            bars.add(System.nanoTime());
            beats.add(engine[0].getCounter());
        });
        engine[0].setBpm(300, 2); // a beat every 200 ms, a bar every 400 ms
        engine[0].start();
        long end = System.currentTimeMillis() + 5000;
        while (bars.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        engine[0].stop();
        assertFalse(engine[0].isPlaying());
        int calls = bars.size();
        assertEquals(Arrays.asList(1, 3, 5), beats.subList(0, 3));
        assertTrue(bars.get(2) - bars.get(0) >= 795_000_000L);
        Thread.sleep(500);
        assertEquals(calls, bars.size());
        engine[0].release();
    }
}
