// Stand-in for TarsosDSP's PitchProcessor (library not served): an AudioProcessor that estimates the
// pitch of each buffer with the YIN method (see Yin) and hands the result to a PitchDetectionHandler.
// FFT_YIN, the one algorithm here, computes YIN's difference function from an FFT cross-correlation.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;

public class PitchProcessor implements AudioProcessor {

    public enum PitchEstimationAlgorithm {
        FFT_YIN
    }

    private final Yin detector;
    private final int bufferSize;
    private final PitchDetectionHandler handler;

    public PitchProcessor(PitchEstimationAlgorithm algorithm, float sampleRate, int bufferSize, PitchDetectionHandler handler) {
        // The algorithm argument is ignored and this YIN always runs; TarsosDSP builds a different
        // detector for each algorithm.
        this.detector = new Yin(sampleRate);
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
