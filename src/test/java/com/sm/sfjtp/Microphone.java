/*
 * Supplies generated audio to Robolectric's AudioRecord shadow: hearing installs a provider that
 * hands every new recorder this one source, keeping the recorder for the test. Each read fills the
 * buffer with the current tone and then sleeps for its real duration. The volatile fields let a
 * test change hz or read the counters while the recording thread reads.
 */
package com.sm.sfjtp;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Random;

/**
 * What the host's AudioRecord hears in a test: a sine at hz (0: silence, -1: white noise), 16-bit
 * little-endian mono at 22050 Hz, delivered at the pace of a real microphone.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    public volatile double hz;
    public volatile AudioRecord record;
    public volatile long samplesRead;
    private double phase;
    private final Random random = new Random(1);

    public static Microphone hearing(double hz) {
        Microphone mic = new Microphone();
        mic.hz = hz;
        ShadowAudioRecord.setSourceProvider(record -> {
            mic.record = record;
            return mic;
        });
        return mic;
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            double v = hz > 0 ? 0.5 * Math.sin(phase) : hz < 0 ? random.nextDouble() - 0.5 : 0;
            // The phase step per sample; for 441 Hz it is 2π × 441 / 22050 ≈ 0.126 rad. A hz of 0
            // or below leaves the phase unchanged.
            phase += 2 * Math.PI * Math.max(hz, 0) / 22050;
            short s = (short) (v * 32767);
            // Low byte first, then the high byte, for little-endian order.
            data[offset + 2 * i] = (byte) s;
            data[offset + 2 * i + 1] = (byte) (s >> 8);
        }
        samplesRead += samples;
        try {
            // For example, 2205 samples sleep 100 ms.
            Thread.sleep(samples * 1000L / 22050);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return samples * 2;
    }
}
