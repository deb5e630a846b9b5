/*
 * Plays a repeating 440 Hz tone. start() schedules playClick on a single-thread scheduler every
 * 60000/bpm ms. Each tick builds a 16-bit mono PCM sine burst and posts a write plus play() to the
 * main looper. stop() shuts the scheduler down and swaps in a fresh AudioTrack, so a later start()
 * again has an initialized track. isPlaying is shared by the caller, the scheduler thread and the
 * posted runnables, and it gates both re-entry and each posted write.
 */
package com.sm.sfjtp.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.sm.utils.LogPrinter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyMetronome_old {
 
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The platform's minimum streaming buffer for 44.1 kHz mono 16-bit, computed once when the
     * class loads.
     */
    private static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    private AudioTrack audioTrack;
    private Handler uiHandler;
    private ScheduledExecutorService scheduler;
    private boolean isPlaying = false;
    private int bpm = 120; // 默认每分钟中拍120下
    /**
     * Read at every tick, so a change applies from the next click.
     */
    private int clickDurationMs = 50; // 默认每次响声持续50毫秒

    /**
     * Time of the previous tick, used only for the interval log; the first logged interval is
     * measured from 0.
     */
    long lastPlayTime=0L;

    public MyMetronome_old() {
        uiHandler = new Handler(Looper.getMainLooper());
        createAudioTrack();
    }

    private void createAudioTrack() {
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                BUFFER_SIZE,
                AudioTrack.MODE_STREAM
        );
    }

    /**
     * bpm is read only in start(), so a change made while playing takes effect after stop() and
     * start(); 0 would divide by zero there.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setClickDurationMs(int durationMs) {
        this.clickDurationMs = durationMs;
    }

    public void start() {
        if (isPlaying) return;

        isPlaying = true;
        scheduler = Executors.newScheduledThreadPool(1);
        // Integer division: 120 bpm gives 500 ms and 90 bpm gives 666 ms.
        long delay = 60000 / bpm; // 计算1拍的延迟（毫秒）

        // The first click fires at once. The delay counts from the end of one playClick to the
        // start of the next, so the real period is the delay plus the tick's run time.
        scheduler.scheduleWithFixedDelay(this::playClick, 0, delay, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (!isPlaying) return;

        isPlaying = false;
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        // The old track is stopped, released and replaced, so the next start() writes to a newly
        // initialized stream track.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
            createAudioTrack();
        }
    }

    private void playClick() {

        long newTime=System.currentTimeMillis();
        LogPrinter.v(String.format("间隔：%s",newTime-lastPlayTime));
        lastPlayTime=newTime;

        final byte[] clickSound = generateClick(clickDurationMs);
        final byte[] clickSound1 = generateClick(clickDurationMs);
        final byte[] clickSound2 = generateClick(clickDurationMs);
        final byte[] clickSound3 = generateClick(clickDurationMs);

        // Only an initialized track is written to. The write and play() are posted to the main
        // looper rather than run on the scheduler thread, and skipped if stop() came first.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            uiHandler.post(() -> {
                // Checked again because stop() may run between posting this runnable and running
                // it.
                if (!isPlaying) return;
                try {
                    audioTrack.write(clickSound, 0, clickSound.length);

                    // In stream mode play() starts output of the data queued by the write above.
                    audioTrack.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private byte[] generateClick(int durationMs) {
        // 50 ms gives 44100 * 50 / 1000 = 2205 samples, so the array holds 4410 bytes.
        int numSamples = (int) (SAMPLE_RATE * durationMs / 1000.0);

        LogPrinter.v(String.format("numSamples:%s",numSamples));
        byte[] sound = new byte[2 * numSamples]; // 16-bit PCM
        double freq = 440.0; // 设置频率为440Hz

        for (int i = 0; i < numSamples; i++) {
            // The period is 44100 / 440 ≈ 100.2 samples, and the amplitude is scaled to the full
            // signed 16-bit range.
            short value = (short) (Math.sin(2 * Math.PI * i / (SAMPLE_RATE / freq)) * Short.MAX_VALUE);
            // Each sample fills its own two-byte slot in little-endian order, as 16-bit PCM needs.
            ByteBuffer.wrap(sound, 2 * i, 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(value);
        }

        return sound;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
