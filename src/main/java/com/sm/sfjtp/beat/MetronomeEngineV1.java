/*
 * Generates metronome audio on the fly in 1024-frame blocks and streams them to an AudioTrack from
 * its own thread. start creates the track and launches run, which fills a block, writes it and
 * advances totalFramesPlayed. generateBuffer places clicks by matching that running frame count
 * against the beat grid of the current bpm, so a tempo change takes effect from the next block.
 * stop clears isRunning and releases the track, which also ends the loop in run.
 */
package com.sm.sfjtp.beat;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class MetronomeEngineV1 implements Runnable {
    private volatile AudioTrack audioTrack;
    private volatile boolean isRunning = false;
    private volatile double bpm = 60.0;
    private volatile int beatsPerBar = 4;
    /**
     * Frames written since start; the beat grid is measured from it, so start resets it and only
     * the play thread advances it.
     */
    private long totalFramesPlayed = 0;

    private static final int SAMPLE_RATE = 44100;
    private static final int BUFFER_SIZE_FRAMES = 1024;
    private static final int CLICK_FRAMES = 2205;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

    private final Object bpmLock = new Object();

    public void setBpm(double bpm) {
        if (bpm < 20 || bpm > 300) return;
        synchronized (bpmLock) {
            this.bpm = bpm;
        }
    }

    public void setBeatsPerBar(int beats) {
        // Clamped to at least 1 so the modulo in the accent test never divides by zero.
        this.beatsPerBar = Math.max(1, beats);
    }

    public void start() {
        if (isRunning) return;

        int minBufferSize = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT
        );
        // 2048 bytes is one 1024-frame block of 16-bit mono.
        int bufferSizeBytes = Math.max(minBufferSize, 2048); // 至少2KB

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSizeBytes,
                AudioTrack.MODE_STREAM
        );

        isRunning = true;
        // Restarting the count at 0 puts the first beat at frame 0, which is accented.
        totalFramesPlayed = 0;
        audioTrack.play();
        new Thread(this, "MetronomeThread").start();
    }

    public void stop() {
        isRunning = false;
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    @Override
    public void run() {
        // Keeps to the track of its own start, and ends once stop or a later start replaces it.
        AudioTrack track = audioTrack;
        short[] buffer = new short[BUFFER_SIZE_FRAMES];

        while (isRunning && track == audioTrack) {
            generateBuffer(buffer);

            if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // 阻塞写入
                track.write(buffer, 0, BUFFER_SIZE_FRAMES);
                // Advanced by a full block only after the write, so the next generateBuffer
                // continues the grid where this block ended.
                totalFramesPlayed += BUFFER_SIZE_FRAMES;
            }
        }
    }

    private void generateBuffer(short[] buffer) {
        // 清零
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }

        double currentBpm;
        synchronized (bpmLock) {
            // bpm is read once per block, so all beats in one block share one spacing.
            currentBpm = this.bpm;
        }

        double samplesPerBeat = (SAMPLE_RATE * 60.0) / currentBpm;
        long currentFrame = totalFramesPlayed;
        long bufferEndFrame = currentFrame + buffer.length;

        // 计算本批次需要触发的拍子
        long firstBeat = (long) (Math.floor(currentFrame / samplesPerBeat) * samplesPerBeat);

        for (long beatFrame = firstBeat; beatFrame < bufferEndFrame; beatFrame += (long) samplesPerBeat) {
            // A click begun in an earlier block goes on in this one (negative offset).
            if (beatFrame + CLICK_FRAMES > currentFrame) {
                int offsetInBuffer = (int) (beatFrame - currentFrame);
                if (offsetInBuffer < buffer.length) {
                    // 判断是否为重音拍（每bar的第一拍）
                    long beatIndex = Math.round(beatFrame / samplesPerBeat);
                    boolean isAccent = (beatIndex % beatsPerBar == 0);
                    generateClick(buffer, offsetInBuffer, isAccent);
                }
            }
        }
    }

    private void generateClick(short[] buffer, int startOffset, boolean isAccent) {
        float amplitude = isAccent ? 0.8f : 0.4f; // 重音更大
        // 2205 samples at 44100 Hz is 50 ms. Only the part inside this block is written; the
        // next block writes on from there.
        for (int i = Math.max(0, -startOffset); i < CLICK_FRAMES; i++) {
            int pos = startOffset + i;
            if (pos >= buffer.length) break;

            // Time runs from the start of the click, not of the block, so a continued click picks
            // up its envelope and phase where the earlier block stopped.
            double t = i / (double) SAMPLE_RATE;
            // 使用更清脆的正弦波 + 指数衰减包络
            double envelope = Math.exp(-t * 20.0); // 快速衰减
            double wave = Math.sin(2 * Math.PI * 800 * t) * envelope; // 800Hz清脆音

            // With amplitude at most 0.8 and the wave within ±1, the product stays inside short
            // range; at 50 ms the envelope is exp(-1), about 0.37. The click overwrites whatever
            // is at pos rather than adding to it.
            short val = (short) (Short.MAX_VALUE * amplitude * wave);
            buffer[pos] = val;
        }
    }
}
