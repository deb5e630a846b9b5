/*
 * Same loop-a-bar design as MetronomeEngine but without a listener: setBpm renders one bar of
 * 16-bit mono PCM at 44100 Hz into precomputedBuffer, start streams that bar repeatedly from a
 * thread through an AudioTrack, and stop clears isPlaying, waits briefly for the thread and
 * releases the track. Every beat uses a 900 Hz tone, and only its loudness marks the first beat.
 * start does nothing until setBpm has produced a buffer.
 */
package com.sm.sfjtp.beat;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 节拍器引擎
 */
public class MetronomeEngineV2 {
    /**
     * 采样率
     */
    private static final int SAMPLE_RATE = 44100;

    /**
     * 位深度
     */
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 声道
     */
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;

    /**
     * 播放状态
     */
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);

    /**
     * 底层播放器
     */
    private AudioTrack audioTrack;

    /**
     * 音频数据
     */
    private short[] precomputedBuffer;

    /**
     * 播放线程
     */
    private Thread playThread;

    /**
     * 配置缓冲区大小
     */
    private int bufferBytes;


    /**
     * 设置bpm
     *
     * @param bpm         每分钟拍数
     * @param beatsPerBar 小节拍数
     */
    public void setBpm(double bpm, int beatsPerBar) {
        // Tempos outside 20 to 300 are ignored and the previous bar stays in use.
        if (bpm < 20 || bpm > 300) return;

        // Example: bpm 120 with 3 beats gives 0.5 s per beat, a 1.5 s bar of 66150 samples, clicks
        // at 0, 22050 and 44100, and 132300 bytes.
        int fullLoopSamples = (int) ((60.0 / bpm) * beatsPerBar * SAMPLE_RATE);
        short[] buffer = new short[fullLoopSamples];
        Arrays.fill(buffer, (short) 0);

        double samplesPerBeat = (SAMPLE_RATE * 60.0 / bpm);

        for (int beat = 0; beat < beatsPerBar; beat++) {
            int beatStart = (int) (beat * samplesPerBeat);
            if (beatStart < fullLoopSamples) {
                generateClick(buffer, beatStart, beat == 0); // 第一拍是重音
            }
        }

        precomputedBuffer = buffer;
        bufferBytes = fullLoopSamples * 2;
    }

    private void generateClick(short[] buffer, int offset, boolean accented) {
        // At most 2000 samples (about 45 ms), trimmed where the bar ends; beats at 300 bpm are
        // 8820 samples apart, so clicks do not overlap.
        int clickLength = Math.min(2000, buffer.length - offset);
        // The accented beat differs from the others only in amplitude, 0.8 against 0.25.
        float amplitude = accented ? 0.8f : 0.25f;
        int frequency = 900;

        for (int i = 0; i < clickLength; i++) {
            double envelope = Math.sin(Math.PI * i / clickLength); // 平滑包络
            double tone = Math.sin(i / (double) SAMPLE_RATE * (2 * Math.PI * frequency)) * envelope;
            double sample = Short.MAX_VALUE * amplitude * tone;
            // Clamps into short range before the narrowing cast.
            if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;
            if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;
            buffer[offset + i] = (short) sample;
        }
    }

    private void generateClick1(short[] buffer, int offset, boolean accented) {
        int clickLength = Math.min(2000, buffer.length - offset);
        float amplitude = accented ? 0.8f : 0.25f;
        int frequency = 900;

        for (int i = 0; i < clickLength; i++) {
            double envelope = Math.sin(Math.PI * i / clickLength); // 平滑包络
            double tone = Math.sin(i / (double) SAMPLE_RATE * (2 * Math.PI * frequency)) * envelope;
            double sample = Short.MAX_VALUE * amplitude * tone;
            if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;
            if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;
            buffer[offset + i] = (short) sample;
        }
    }


    /**
     * 开始播放
     */
    public void start() {
        if (precomputedBuffer == null || isPlaying.get()) return;
        int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT);

        // The buffer is at least one bar in bytes so a whole bar fits in one write.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL,
                FORMAT,
                Math.max(minBufferSize, bufferBytes),
                AudioTrack.MODE_STREAM
        );

        // Set before the thread starts so its loop runs, and so a repeated start returns early.
        isPlaying.set(true);
        audioTrack.play();

        // The thread keeps to this start's track, which a later start does not reuse.
        AudioTrack track = audioTrack;
        playThread = new Thread(() -> {
            while (isPlaying.get() && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // The blocking stream write paces the loop to playback; precomputedBuffer is
                // re-read each pass, so the bar from a later setBpm is picked up at the next
                // write.
                track.write(precomputedBuffer, 0, precomputedBuffer.length);
            }
        }, "MetronomeLoop");

        playThread.start();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Cleared first so the loop stops after its current write; the join waits up to 100 ms and
        // ignores an interrupt.
        isPlaying.set(false);
        if (playThread != null) {
            try {
                playThread.join(100);
            } catch (InterruptedException ignored) {
            }
            playThread = null;
        }
        if (audioTrack != null) {
            // Failures in stop or release are ignored; the fields are nulled so a later start
            // builds a fresh track from the kept bar.
            try {
                audioTrack.stop();
                audioTrack.release();
            } catch (Exception ignored) {
            }
            audioTrack = null;
        }
    }
}
