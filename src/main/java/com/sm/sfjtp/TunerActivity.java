/*
 * A six-string guitar tuner screen: the user picks a target string, starts microphone capture, and
 * TarsosDSP estimates pitch on a background thread. Each confident reading is folded by octaves
 * toward the selected string's target, smoothed, and shown on the UI thread at most every 100 ms
 * as a frequency and a cents deviation. Readings within a semitone also enter a ten-entry history
 * for that string. When that history is full, steady and mostly within 15 cents, a success sound
 * plays, at most once per two seconds per string. currentStringIndex is written by the UI and read
 * by the audio thread.
 */
package com.sm.sfjtp;

import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.PitchIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TunerActivity extends BaseActivity {

    private TextView tvTargetNote;
    private TextView tvFrequency;
    private PitchIndicatorView pitchIndicator;
    private TextView btnToggle;

    /**
     * The three arrays are parallel and indexed 0 to 5 by string position, so index 0 pairs the
     * first name, 82.41 Hz and the first button.
     */
    private final List<String> noteNames = Arrays.asList("6弦", "5弦", "4弦", "3弦", "2弦", "1弦");
    private final List<Double> frequencies = Arrays.asList(82.41, 110.0, 146.83, 196.00, 246.94, 329.63);
    private final int[] buttonIds = {
            R.id.btnE2, R.id.btnA2, R.id.btnD3,
            R.id.btnG3, R.id.btnB3, R.id.btnE4
    };

    /**
     * With 4096-sample frames at this rate, each pitch estimate covers about 186 ms of audio (4096
     * / 22050).
     */
    private static final int SAMPLE_RATE = 22050;
    private static final int PITCH_BUFFER_SIZE = 4096;
    private static final int DISPATCHER_BUFFER_SIZE = 4096;
    private static final int REQUEST_RECORD_AUDIO = 100;

    private AudioRecord audioRecord;
    private AudioDispatcher dispatcher;
    private boolean isRecording = false;
    /**
     * Starts at index 1, the 110 Hz entry; handlePitch and updateGuitarUI each take one snapshot
     * of it per reading.
     */
    private int currentStringIndex = 1;

    private final SmoothedPitch smoother = new SmoothedPitch();
    /**
     * Only read and written inside runOnUiThread blocks, so the 100 ms throttle check runs on a
     * single thread.
     */
    private long lastUpdateTime = 0;
    private static final long UPDATE_INTERVAL_MS = 100;

    // ========== 调音判断参数 ==========
    private static final double TUNE_THRESHOLD_CENTS = 15.0; // 偏差阈值（音分）
    private static final int STABILITY_WINDOW_SIZE = 10; // 稳定性窗口（约 1 秒）
    private static final double MAX_ALLOWED_STDDEV = 5.0; // 最大标准差（音分）

    // 音效
    private SoundPool soundPool;
    private int successSoundId = -1;
    private static final long SUCCESS_COOLDOWN_MS = 2000; // 同一个弦 2 秒内不重复播放

    // 每根弦的数据记录
    private final List<List<Double>> recentCentsPerString = new ArrayList<>();
    /**
     * A zero start time lets the first success on each string play at once, because any current
     * clock value minus 0 exceeds 2000.
     */
    private final long[] lastSuccessTimePerString = new long[6]; // 默认 0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuner);

        // 初始化数据容器（6 根弦）
        for (int i = 0; i < 6; i++) {
            // Each string keeps its own history, so switching strings neither mixes nor clears
            // earlier readings.
            recentCentsPerString.add(new ArrayList<>());
            lastSuccessTimePerString[i] = 0;
        }

        // 初始化 SoundPool（低延迟音效推荐 SoundPool）
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        // 加载音效（异步，后台加载）
        successSoundId = soundPool.load(this, R.raw.tune_success, 1);

        tvTargetNote = findViewById(R.id.tvTargetNote);
        tvFrequency = findViewById(R.id.tvFrequency);
        pitchIndicator = findViewById(R.id.pitchIndicator);
        btnToggle = findViewById(R.id.btnToggle);

        for (int i = 0; i < buttonIds.length; i++) {
            final int index = i;
            // The loop variable is copied into a final local so each lambda selects its own string
            // index.
            findViewById(buttonIds[i]).setOnClickListener(v -> setCurrentString(index));
        }
        // This runs after the views are looked up because setCurrentString writes to tvTargetNote
        // and to every button.
        setCurrentString(currentStringIndex);

        btnToggle.setOnClickListener(v -> toggleRecording());
    }

    /**
     * Only the label and the button colours change here; the per-string history and the cooldown
     * times are left as they were.
     */
    private void setCurrentString(int index) {
        currentStringIndex = index;
        tvTargetNote.setText(noteNames.get(index));

        for (int i = 0; i < buttonIds.length; i++) {
            Button btn = findViewById(buttonIds[i]);
            if (i == index) {
                btn.setBackgroundColor(0xFF14B09B);
                btn.setTextColor(0xFFFFFFFF);
            } else {
                btn.setBackgroundColor(0xFFCCCCCC);
                btn.setTextColor(0xFF000000);
            }
        }
    }

    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            if (hasPermission()) {
                startRecording();
            } else {
                requestPermission();
            }
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // grantResults can be empty when the permission dialog is dismissed, so the length is
            // checked before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Toast.makeText(this, "需要麦克风权限才能调音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startRecording() {
        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least 8192 bytes, which is one full 4096-sample dispatcher frame of
        // 16-bit audio.
        int bufferSize = Math.max(minBuf, DISPATCHER_BUFFER_SIZE * 2);

        // If permission is missing, the method returns before creating the recorder and
        // isRecording stays false.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);

        // If setup fails, the recorder is released and no dispatcher or thread is created, so the
        // button still reads as stopped.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            showToast("麦克风初始化失败");
            audioRecord.release();
            return;
        }

        audioRecord.startRecording();

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            showToast("无法启动录音");
            audioRecord.release();
            return;
        }

        // This adapter feeds AudioRecord data to the dispatcher, and any read returning -1 ends
        // the dispatcher's processing loop.
        TarsosDSPAudioInputStream audioStream = new TarsosDSPAudioInputStream() {
            private boolean stopped = false;

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // Ends the stream after close() or once the recorder has left the recording state.
                if (stopped || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return -1;
                }
                // 16 位采样，读取长度保持为偶数字节
                int lengthToRead = (length % 2 != 0) ? length - 1 : length;
                // Zero or negative results from AudioRecord.read, which include its error codes,
                // are all reported as end of stream.
                int bytesRead = audioRecord.read(buffer, offset, lengthToRead);
                return bytesRead > 0 ? bytesRead : -1;
            }

            @Override
            public void close() {
                // Sets the flag first so that later reads return -1, then stops and releases the
                // recorder and swallows any exception from either call.
                stopped = true;
                if (audioRecord != null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                        audioRecord.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public TarsosDSPAudioFormat getFormat() {
                // The format is 16-bit signed mono little-endian PCM, which matches the
                // AudioRecord settings above.
                return new TarsosDSPAudioFormat(SAMPLE_RATE, 16, 1, true, false);
            }

            @Override
            public long getFrameLength() {
                // Returns -1 because a live microphone stream has no known length.
                return -1;
            }

            @Override
            public long skip(long bytesToSkip) {
                return 0;
            }
        };

        // An overlap of 0 means consecutive buffers share no samples.
        dispatcher = new AudioDispatcher(audioStream, DISPATCHER_BUFFER_SIZE, 0);

        PitchProcessor pitchProcessor = new PitchProcessor(
                PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                SAMPLE_RATE,
                PITCH_BUFFER_SIZE,
                new PitchDetectionHandler() {
                    @Override
                    public void handlePitch(PitchDetectionResult result, AudioEvent e) {
                        // TarsosDSP reports -1 for unpitched frames, and the range check below
                        // discards those.
                        float frequency = result.getPitch();
                        float confidence = result.getProbability(); // 使用 probability

                        // 置信度过滤：置信度低于 85% 的结果直接丢弃
                        if (frequency < 20 || frequency > 1000 || confidence < 0.85f) return;

                        int currentIndex = currentStringIndex;
                        // Octave folding toward this target works as follows: with a 110 Hz
                        // target, 440 halves to 220 and then to 110 and stops below 198; with a
                        // 146.83 Hz target, 50 doubles to 100, which is not below 88.1.
                        double targetFreq = frequencies.get(currentIndex);

                        // 八度校正
                        while (frequency > targetFreq * 1.8 && frequency > 50) frequency /= 2;
                        while (frequency < targetFreq * 0.6 && frequency < 400) frequency *= 2;

                        // The smoother is updated on the audio thread for every accepted reading,
                        // including readings the UI throttle later drops.
                        final float smoothedFreq = smoother.update(frequency);

                        runOnUiThread(() -> {
                            long now = System.currentTimeMillis();
                            // Readings that arrive within 100 ms of the last shown one are neither
                            // displayed nor added to the stability history.
                            if (now - lastUpdateTime >= UPDATE_INTERVAL_MS) {
                                updateGuitarUI(smoothedFreq);
                                lastUpdateTime = now;
                            }
                        });
                    }
                });

        dispatcher.addAudioProcessor(pitchProcessor);

        isRecording = true;
        runOnUiThread(() -> btnToggle.setText("停止调音"));

        // dispatcher.run blocks until the stream ends, so it gets its own thread.
        new Thread(dispatcher::run).start();
    }

    /**
     * Resetting the smoother makes the next session start from its first reading, but each
     * string's history and cooldown time are kept.
     */
    private void stopRecording() {
        if (dispatcher != null) {
            dispatcher.stop();
            dispatcher = null;
        }
        smoother.reset();

        isRecording = false;
        runOnUiThread(() -> {
            btnToggle.setText("开始调音");
            tvFrequency.setText("-- Hz");
            pitchIndicator.setDeviation(0);
        });
    }

    private void updateGuitarUI(float frequency) {
        int index = currentStringIndex;
        double targetFreq = frequencies.get(index);

        tvFrequency.setText(String.format("%.2f Hz", frequency));
        // Cents come from the frequency ratio, for example 112 Hz against 110 Hz gives 1200 ×
        // log2(1.01818), about 31.2 cents.
        double cents = 1200.0 * Math.log(frequency / targetFreq) / Math.log(2.0);
        pitchIndicator.setDeviation((float) cents);

        // Readings more than a semitone off still move the indicator but stay out of the history,
        // so they cannot spoil the stability check.
        if (Math.abs(cents) > 100) return;

        // 记录当前弦的历史偏差
        List<Double> recentCents = recentCentsPerString.get(index);
        recentCents.add(cents);
        // Dropping the oldest entry keeps a sliding window of the latest 10 deviations.
        if (recentCents.size() > STABILITY_WINDOW_SIZE) {
            recentCents.remove(0);
        }

        // 稳定性 + 音准判断
        boolean isTuned = checkStableAndInTune(recentCents);
        long now = System.currentTimeMillis();
        // The cooldown is per string, so a second success on the same string within 2000 ms stays
        // silent while another string can still sound.
        if (isTuned &&
                now - lastSuccessTimePerString[index] > SUCCESS_COOLDOWN_MS) {

            // 播放音效
            if (successSoundId != -1 && soundPool != null) {
                soundPool.play(successSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }

            lastSuccessTimePerString[index] = now;
        }
    }

    /**
     * 多条件判断是否调准：
     * 1. 窗口满；
     * 2. ≥90% 在阈值内；
     * 3. 标准差 ≤ 5 cents
     */
    private boolean checkStableAndInTune(List<Double> deviations) {
        // A partial window returns false, so no success can occur before 10 readings for that
        // string have been collected.
        if (deviations.size() < STABILITY_WINDOW_SIZE) return false;

        // 计算平均偏差
        double sum = 0;
        for (double d : deviations) sum += d;
        double mean = sum / deviations.size();

        // 计算标准差
        double variance = 0;
        for (double d : deviations) variance += Math.pow(d - mean, 2);
        // This is the population standard deviation, dividing by n rather than n − 1.
        double stddev = Math.sqrt(variance / deviations.size());

        // 统计在阈值内的比例
        int inTune = 0;
        for (double d : deviations) {
            if (Math.abs(d) <= TUNE_THRESHOLD_CENTS) inTune++;
        }
        double ratio = (double) inTune / deviations.size();

        // A ratio of at least 0.9 with 10 entries means at least 9 of them lie within ±15 cents;
        // ten readings of 3 cents give a stddev of 0 and pass.
        return ratio >= 0.9 && stddev <= MAX_ALLOWED_STDDEV;
    }

    private void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // stopRecording posts its own UI reset, and nulling soundPool afterwards makes
        // updateGuitarUI skip playback.
        stopRecording();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps an exponential moving average with weight 0.5, for example a smoothed 110 followed by
     * a reading of 112 gives 111.
     */
    private static class SmoothedPitch {
        private float smoothedFreq = 0f;
        private final float alpha = 0.5f;
        private boolean first = true;

        public float update(float newFreq) {
            if (first) {
                smoothedFreq = newFreq;
                first = false;
            } else {
                smoothedFreq = alpha * newFreq + (1 - alpha) * smoothedFreq;
            }
            return smoothedFreq;
        }

        public void reset() {
            // Only the flag is cleared, and the next update overwrites the old average instead of
            // blending with it.
            first = true;
        }
    }
}
