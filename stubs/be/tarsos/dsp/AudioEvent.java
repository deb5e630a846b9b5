// Stand-in for TarsosDSP's AudioEvent (library not served): one buffer handed down an
// AudioDispatcher's chain, as floats in [-1, 1) and as the PCM bytes they came from.
package be.tarsos.dsp;

import be.tarsos.dsp.io.TarsosDSPAudioFormat;

public class AudioEvent {

    private final TarsosDSPAudioFormat format;
    private final float[] floatBuffer;
    private final byte[] byteBuffer;
    private final int overlap;
    private final double timeStamp;

    public AudioEvent(TarsosDSPAudioFormat format, float[] floatBuffer, byte[] byteBuffer, int overlap, double timeStamp) {
        this.format = format;
        this.floatBuffer = floatBuffer;
        this.byteBuffer = byteBuffer;
        this.overlap = overlap;
        this.timeStamp = timeStamp;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }

    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    public int getBufferSize() {
        return floatBuffer.length;
    }

    public int getOverlap() {
        return overlap;
    }

    public float getSampleRate() {
        return format.getSampleRate();
    }

    /** Start of this buffer in seconds from the start of the stream. */
    public double getTimeStamp() {
        return timeStamp;
    }
}
