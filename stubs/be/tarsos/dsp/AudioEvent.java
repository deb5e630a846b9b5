// Stand-in for TarsosDSP's AudioEvent (library not served): one buffer handed down an
// AudioDispatcher's chain, as floats in [-1, 1).
package be.tarsos.dsp;

public class AudioEvent {

    private final float[] floatBuffer;

    public AudioEvent(float[] floatBuffer) {
        this.floatBuffer = floatBuffer;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }
}
