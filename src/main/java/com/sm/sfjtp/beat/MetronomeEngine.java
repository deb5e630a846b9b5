/*
 * Plays a looping metronome bar through an Android AudioTrack in streaming mode. setBpm renders
 * one whole bar of 16-bit mono PCM at 44100 Hz into precomputedBuffer, with a click at each beat
 * and a distinct click on the first beat. start needs that buffer; it then runs a thread that
 * writes the same bar again and again and calls the listener after each write returns. stop clears
 * the shared isPlaying flag, waits briefly for the thread and releases the track.
 */
package com.sm.sfjtp.beat;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sm.utils.LogPrinter;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 节拍器引擎
 */
public class MetronomeEngine {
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
     * 节拍器时针监听
     */
    MetronomeListener metronomeListener;

    /**
     * 构造函数
     *
     * @param metronomeListener 节拍器监听
     */
    public MetronomeEngine(MetronomeListener metronomeListener) {
        this.metronomeListener = metronomeListener;
    }

    /**
     * 设置bpm
     *
     * @param bpm               每分钟拍数
     * @param beatsPerBar       小节拍数
     */
    public void setBpm(double bpm, int beatsPerBar) {
        // Out-of-range tempos are ignored, so the previous bar and byte size stay in place.
        if (bpm < 20 || bpm > 300) return;

        // 每小节时长
        double barDuration = (60.0 / bpm) * beatsPerBar;
        LogPrinter.v(String.format("每小节时长：%s秒", barDuration));
        //计算每小节数据的采样个数
        int barSampleCount = (int) (barDuration * SAMPLE_RATE);
        short[] buffer = new short[barSampleCount];
        Arrays.fill(buffer, (short) 0);
        //计算每拍的采样间隔
        double samplesPerBeat = (SAMPLE_RATE * 60.0 / bpm);
        //生成每一拍的轻响,并按对应时间插入
        for (int beat = 0; beat < beatsPerBar; beat++) {
            int beatStart = (int) (beat * samplesPerBeat);
            // Skips a start that rounding puts at or past the end of the bar.
            if (beatStart < barSampleCount) {
                generateClick(buffer, beatStart, beat == 0);
            }
        }

        precomputedBuffer = buffer;
        // Two bytes per 16-bit sample; start uses this to size the track buffer so one whole bar
        // fits.
        bufferBytes = barSampleCount * 2;
    }

    /**
     * 生成节拍器轻响
     *
     * @param buffer   数据缓冲区
     * @param offset   写入开始位置
     * @param accented 是否重音
     */
    private void generateClick(short[] buffer, int offset, boolean accented) {
        // A click is at most 2000 samples (about 45 ms) and is cut short at the end of the bar; at
        // 300 bpm beats are 8820 samples apart, so clicks within the accepted range never overlap.
        int clickLength = Math.min(2000, buffer.length - offset);
        // The first beat of the bar gets a louder, higher tone (0.9 at 750 Hz) than the others
        // (0.7 at 600 Hz).
        float amplitude = accented ? 0.9f : 0.7f;
        int frequency = accented ? 750 : 600;
        for (int i = 0; i < clickLength; i++) {
            //平滑包络
            double envelope = Math.sin(Math.PI * i / clickLength);
            //正弦音
            double tone = Math.sin(frequency * (2 * Math.PI) * (i / (double) SAMPLE_RATE)) * envelope;
            double sample = Short.MAX_VALUE * amplitude * tone;
            //限制音频不能超过范围
            if (sample > Short.MAX_VALUE) {
                sample = Short.MAX_VALUE;
            }
            if (sample < Short.MIN_VALUE) {
                sample = Short.MIN_VALUE;
            }
            buffer[offset + i] = (short) sample;
        }
    }


    private void generateClickV2(short[] buffer, int offset, boolean accented) {
        int duration = accented ? 2200 : 1800; // 重音更长
        float amp = accented ? 0.75f : 0.35f;   // 重音更大
        int freq = accented ? 900 : 550;

        for (int i = 0; i < duration; i++) {
            if (offset + i >= buffer.length) break;
            double t = i / (double) SAMPLE_RATE;
            //平滑包络
            double envelope = Math.sin(Math.PI * i / (duration - 1));
            double tone = Math.sin(freq * (2 * Math.PI) * t) * envelope;
            buffer[offset + i] = (short) Math.max(Short.MIN_VALUE,
                    Math.min(Short.MAX_VALUE, Short.MAX_VALUE * amp * tone));
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        if (precomputedBuffer == null || isPlaying.get()) return;
        int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT);

        // The track buffer is at least one bar in bytes, so a whole bar can be queued in one
        // write.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                CHANNEL,
                FORMAT,
                Math.max(minBufferSize, bufferBytes),
                AudioTrack.MODE_STREAM
        );

        // Set before the thread starts so its loop condition holds on the first check; it also
        // makes a second start return early.
        isPlaying.set(true);
        audioTrack.play();

        // The thread keeps to this start's track, which a later start does not reuse.
        AudioTrack track = audioTrack;
        playThread = new Thread(() -> {
            while (isPlaying.get() && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // In streaming mode this write blocks until the bar is queued, which paces the
                // loop to playback; the loop re-reads precomputedBuffer each pass, so a bar built
                // by a later setBpm is written from then on.
                track.write(precomputedBuffer, 0, precomputedBuffer.length);
                //启动一小节
                if (metronomeListener != null) {
                    // Fires once per bar on the MetronomeLoop thread as the write returns, that is
                    // when the bar has been handed to the track, not when its first click is
                    // heard.
                    metronomeListener.onBarStart();
                }
            }
        }, "MetronomeLoop");

        playThread.start();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Cleared first so the loop ends after its current write; the join waits at most 100 ms,
        // and an interrupt during it is ignored.
        isPlaying.set(false);
        if (playThread != null) {
            try {
                playThread.join(100);
            } catch (InterruptedException ignored) {
            }
            playThread = null;
        }
        if (audioTrack != null) {
            // Errors from stopping or releasing are swallowed; the fields are nulled either way,
            // while precomputedBuffer is kept so start can play again without a new setBpm.
            try {
                audioTrack.stop();
                audioTrack.release();
            } catch (Exception ignored) {
            }
            audioTrack = null;
        }
    }

    /**
     * 播放状态
     *
     * @return true 播放中，false 停止
     */
    public boolean isPlaying() {
        return isPlaying.get();
    }

    /**
     * 节拍器时针监听
     */
    public interface MetronomeListener {
        /**
         * 小节节拍开始
         */
        void onBarStart();
    }
}
