// Stand-in for TarsosDSP's PitchDetectionResult (library not served): the pitch found in one buffer
// (Hz, -1 when none) and how sure the detector is of it (0..1, 0 when none).
package be.tarsos.dsp.pitch;

public class PitchDetectionResult {

    private final float pitch;
    private final float probability;
    private final boolean pitched;

    public PitchDetectionResult(float pitch, float probability, boolean pitched) {
        // Unpitched results get pitch -1 and probability 0 whatever is passed; TarsosDSP stores
        // the arguments as given.
        this.pitch = pitched ? pitch : -1f;
        this.probability = pitched ? probability : 0f;
        this.pitched = pitched;
    }

    public float getPitch() {
        return pitch;
    }

    public float getProbability() {
        return probability;
    }

    @Override
    public String toString() {
        return pitched ? String.format("%.2f Hz (p=%.2f)", pitch, probability) : "no pitch";
    }
}
