/*
 * Listens to the microphone and shows the detected pitch along with the nearest of six reference
 * notes. A button toggles recording. startRecording runs at once or after the RECORD_AUDIO grant;
 * it opens a 22050 Hz mono 16-bit AudioRecord, wraps it in a TarsosDSP input stream, and runs an
 * AudioDispatcher with an FFT_YIN pitch processor on a new thread. Each accepted pitch is posted
 * to the UI thread, where updateUI shows the frequency and picks the closest note. stopRecording
 * stops the dispatcher, while the recorder itself is stopped and released in the stream's close.
 */
package com.sm.sfjtp.test;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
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

import com.sm.sfjtp.R;
import com.sm.sfjtp.views.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class RecycleViewActivity extends BaseActivity {

    private TextView tvNote, tvFrequency;
    private Button btnToggle;
    private AudioRecord audioRecord;
    private AudioDispatcher dispatcher;
    /**
     * Toggle state: set true just before the dispatcher thread starts and false by stopRecording.
     */
    private boolean isRecording = false;

    private static final int SAMPLE_RATE = 22050;
    /**
     * Samples per pitch estimate; at 22050 Hz, 2048 samples cover about 93 ms.
     */
    private static final int PITCH_BUFFER_SIZE = 2048;
    /**
     * Samples handed to the processors per step; it equals the pitch buffer and is used with zero
     * overlap, so each estimate sees fresh audio.
     */
    private static final int DISPATCHER_BUFFER_SIZE = 2048;
    private static final int REQUEST_RECORD_AUDIO = 100;

    /**
     * Parallel to frequencies: index i names the note at frequencies[i], so both lists need the
     * same length and order.
     */
    private final List<String> noteNames = Arrays.asList("E2", "A2", "D3", "G3", "B3", "E4");
    private final List<Double> frequencies = Arrays.asList(82.41, 110.0, 146.83, 196.0, 246.94, 329.63);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);

        tvNote = findViewById(R.id.tvNote);
        tvFrequency = findViewById(R.id.tvFrequency);
        btnToggle = findViewById(R.id.btnToggle);

        btnToggle.setOnClickListener(v -> toggleRecording());
    }

    /**
     * Starts only when permission is already held; otherwise the start happens in
     * onRequestPermissionsResult after a grant.
     */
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
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array means the request was interrupted and is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Toast.makeText(this, "需要麦克风权限才能调音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startRecording() {
        int minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );

        // 16-bit PCM takes 2 bytes per sample, so 4096 bytes hold one 2048-sample block; the
        // larger of this and the platform minimum is used.
        int bufferSize = Math.max(minBufferSize, PITCH_BUFFER_SIZE * 2); // 确保足够

        // Checks permission again right before the AudioRecord is built; without it the method
        // returns silently and isRecording stays false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );

        // A recorder that failed to initialize is abandoned, and recording is not marked active.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            runOnUiThread(() -> Toast.makeText(this, "麦克风初始化失败", Toast.LENGTH_SHORT).show());
            return;
        }

        audioRecord.startRecording();

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            runOnUiThread(() -> Toast.makeText(this, "无法启动录音", Toast.LENGTH_SHORT).show());
            audioRecord.release();
            return;
        }

        // 从 AudioRecord 连续读取的 InputStream
        TarsosDSPAudioInputStream audioStream = new TarsosDSPAudioInputStream() {
            private boolean stopped = false;
            private long totalBytesRead = 0;

            @Override
            public int read(byte[] buffer, int offset, int maxLen) {
                if (stopped || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return -1;
                }

                // Rounds the request down to an even byte count so only whole 16-bit samples are
                // read, e.g. 4095 becomes 4094.
                int len = Math.min(maxLen, maxLen % 2 == 0 ? maxLen : maxLen - 1);
                int bytesRead = audioRecord.read(buffer, offset, len);

                // Zero or a negative AudioRecord error code is reported as end of stream too.
                if (bytesRead <= 0) {
                    return -1;
                }

                totalBytesRead += bytesRead;
                return bytesRead;
            }

            @Override
            public void close() {
                stopped = true;
                if (audioRecord != null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                        audioRecord.release();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public long getFrameLength() {
                return -1; // unknown length
            }

            @Override
            public TarsosDSPAudioFormat getFormat() {
                // Describes the recorder's data: 22050 Hz, 16-bit samples, one channel, signed,
                // little-endian.
                return new TarsosDSPAudioFormat(
                        SAMPLE_RATE,
                        16,
                        1,
                        true,
                        false
                );
            }

            @Override
            public long skip(long skip) {
                // 不支持 skip（返回0）
                return 0;
            }

        };


        // 创建 dispatcher（无 overlap）
        dispatcher = new AudioDispatcher(audioStream, DISPATCHER_BUFFER_SIZE, 0);

        PitchProcessor pitchProcessor = new PitchProcessor(
                PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                SAMPLE_RATE,
                PITCH_BUFFER_SIZE,
                new PitchDetectionHandler() {
                    @Override
                    public void handlePitch(PitchDetectionResult result, AudioEvent audioEvent) {
                        float pitchInHz = result.getPitch();
                        // Only estimates strictly between 20 and 1000 Hz are shown. handlePitch
                        // runs on the dispatcher thread, so the update is posted to the UI thread.
                        if (pitchInHz > 20 && pitchInHz < 1000) {
                            runOnUiThread(() -> updateUI(pitchInHz));
                        }
                    }
                });

        dispatcher.addAudioProcessor(pitchProcessor);

        // Set before the thread starts so the next tap goes to stopRecording.
        isRecording = true;
        runOnUiThread(() -> {
            btnToggle.setText("停止");
            tvNote.setText("监听中...");
        });

        // 在新线程运行
        new Thread(dispatcher::run).start();
    }

    private void stopRecording() {
        // With the null check, a second stop, or onDestroy without a recording, skips the
        // dispatcher; the UI is reset either way.
        if (dispatcher != null) {
            dispatcher.stop();
            dispatcher = null;
        }

        isRecording = false;
        runOnUiThread(() -> {
            btnToggle.setText("开始调音");
            tvNote.setText("已停止");
            tvFrequency.setText("-- Hz");
        });
    }

    /**
     * Linear scan for the smallest absolute difference; ties keep the earlier note because the
     * comparison is strict. E.g. 100 Hz is 17.59 from E2 and 10 from A2, so A2 is shown.
     */
    private void updateUI(float frequency) {
        tvFrequency.setText(String.format("%.2f Hz", frequency));

        String closestNote = "未知";
        double minDiff = Double.MAX_VALUE;
        for (int i = 0; i < frequencies.size(); i++) {
            double diff = Math.abs(frequency - frequencies.get(i));
            if (diff < minDiff) {
                minDiff = diff;
                closestNote = noteNames.get(i);
            }
        }
        tvNote.setText(closestNote);
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher before the activity is torn down.
        stopRecording();
        super.onDestroy();
    }
}
