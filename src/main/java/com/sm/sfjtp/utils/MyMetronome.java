/*
 * Plays a short 440 Hz tone at a fixed tempo through a streaming AudioTrack. start creates a
 * one-thread scheduler that calls playClick every 60000/bpm ms. playClick builds the tone buffers
 * on its first call and posts a write-and-play to the main thread. stop shuts the scheduler down
 * and replaces the AudioTrack with a new one, so the next start begins on an empty stream. bpm is
 * read only in start, and clickDurationMs only when the buffers are first built.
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

public class MyMetronome {
    private static final int SAMPLE_RATE = 44100; // 采样率
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO; // 单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 16位PCM
    /**
     * The smallest buffer the platform accepts for 44.1 kHz mono 16-bit output, computed once when
     * the class loads.
     */
    private static final int BUFFER_SIZE = AudioTrack.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
    );
    private AudioTrack audioTrack;
    private Handler uiHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
    private ScheduledExecutorService scheduler;
    private boolean isPlaying = false;
    private int bpm = 120; // 默认BPM
    private int clickDurationMs = 50; // 节拍器点击声持续时间（毫秒）

    public MyMetronome() {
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
     * Takes effect at the next start, since a running scheduler keeps its interval; bpm must be
     * positive, because start divides by it.
     */
    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setClickDurationMs(int clickDurationMs) {
        this.clickDurationMs = clickDurationMs;
    }

    public void start() {
        if (isPlaying) return;
        isPlaying = true;
        scheduler = Executors.newScheduledThreadPool(1);
        // Integer division: 120 bpm gives 500 ms, and 130 bpm gives 461 ms, not 461.5.
        long interval = 60000 / bpm;
        // With a fixed delay, each interval is measured from the end of the previous playClick, so
        // the real gap also includes playClick's own run time.
        scheduler.scheduleWithFixedDelay(this::playClick, 0, interval, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (!isPlaying) return;
        isPlaying = false;

        if (scheduler != null) {
            // After shutdown no further runs start; a run already in progress finishes and may
            // still post a write.
            scheduler.shutdown();
            scheduler = null;
        }

        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
            // Recreated at once so that playClick after a later start finds an initialized track.
            createAudioTrack();
        }
    }

    long lastPlayTime = 0;
    byte[] clickBuffer = null; // 缓存点击声的PCM数据
    byte[] clickBuffer2 = null; // 缓存点击声的PCM数据2
    byte[] clickBuffer3 = null; // 缓存点击声的PCM数据3
    byte[] clickBuffer4 = null; // 缓存点击声的PCM数据4
    byte[] fullBuffer = null; // 缓存点击声的PCM数据

    private void playClick() {
        long playTime = System.currentTimeMillis();
        LogPrinter.v(String.format("间隔：%s", playTime - lastPlayTime));
        lastPlayTime = playTime;
        // The buffers are built on the first click only, so calling setClickDurationMs afterwards
        // does not change them.
        if (fullBuffer == null) {
            clickBuffer = generateClick(clickDurationMs);
            clickBuffer2 = generateClick(clickDurationMs);
            clickBuffer3 = generateClick(clickDurationMs);
            clickBuffer4 = generateClick(clickDurationMs);
            byte[] newFullBuffer = new byte[clickBuffer.length + clickBuffer2.length + clickBuffer3.length + clickBuffer4.length];
            System.arraycopy(clickBuffer, 0, newFullBuffer, 0, clickBuffer.length);
            System.arraycopy(clickBuffer2, 0, newFullBuffer, clickBuffer.length, clickBuffer2.length);
            System.arraycopy(clickBuffer3, 0, newFullBuffer, clickBuffer.length + clickBuffer2.length, clickBuffer3.length);
            System.arraycopy(clickBuffer4, 0, newFullBuffer, clickBuffer.length + clickBuffer2.length + clickBuffer3.length, clickBuffer4.length);
            fullBuffer = newFullBuffer;

        }


        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            // 在主线程播放
            uiHandler.post(() -> {
                try {
                    audioTrack.write(clickBuffer, 0, clickBuffer.length);
                    audioTrack.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    private byte[] generateClick(int durationMs) {
        // At 44100 Hz and 50 ms this is 44100*50/1000.0 = 2205 samples, which take 4410 bytes at
        // two bytes each.
        int numSamples = (int) (SAMPLE_RATE * durationMs / 1000.0);
        LogPrinter.v(String.format("numSamples:%s", numSamples));
        byte[] buffer = new byte[numSamples * 2]; // 16位=2字节

        for (int i = 0; i < numSamples; i++) {
            // The phase of sample i in a 440 Hz sine wave, taken at full amplitude with no fade in
            // or out.
            double angle = 2.0 * Math.PI * i / SAMPLE_RATE * 440; // 440Hz音调
            short val = (short) (Math.sin(angle) * Short.MAX_VALUE);
            // Stores each sample as two bytes at offset i*2, low byte first.
            ByteBuffer.wrap(buffer, i * 2, 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(val);
        }
        return buffer;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
