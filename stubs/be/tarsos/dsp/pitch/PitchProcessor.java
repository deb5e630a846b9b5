// Stand-in for TarsosDSP's PitchProcessor (library not served): an AudioProcessor that estimates the
// pitch of each buffer with the YIN method (see Yin) and hands the result to a PitchDetectionHandler.
// YIN computes the difference function directly; FFT_YIN computes the same function from an
// FFT cross-correlation.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;

public class PitchProcessor implements AudioProcessor {

    public enum PitchEstimationAlgorithm {
        YIN,
        FFT_YIN
    }

    private final Yin detector;
    private final int bufferSize;
    private final PitchDetectionHandler handler;

    public PitchProcessor(PitchEstimationAlgorithm algorithm, float sampleRate, int bufferSize, PitchDetectionHandler handler) {
        this.detector = new Yin(sampleRate, algorithm == PitchEstimationAlgorithm.FFT_YIN);
        this.bufferSize = bufferSize;
        this.handler = handler;
    }

    @Override
    public boolean process(AudioEvent audioEvent) {
        float[] buffer = audioEvent.getFloatBuffer();
        PitchDetectionResult result = detector.getPitch(buffer, Math.min(bufferSize, buffer.length));
        handler.handlePitch(result, audioEvent);
        return true;
    }

    @Override
    public void processingFinished() {
    }
}
