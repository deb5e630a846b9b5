// Stand-in for TarsosDSP's TarsosDSPAudioFormat (library not served): describes linear PCM audio
// (sample rate, bits per sample, channels, signed, byte order).
package be.tarsos.dsp.io;

public class TarsosDSPAudioFormat {

    private final float sampleRate;
    private final int sampleSizeInBits;
    private final int channels;
    private final boolean signed;
    private final boolean bigEndian;

    public TarsosDSPAudioFormat(float sampleRate, int sampleSizeInBits, int channels, boolean signed, boolean bigEndian) {
        // Sample sizes outside 1..32 bits, zero channels or a rate of 0 or less throw here;
        // TarsosDSP's class stores them unchecked.
        if (sampleSizeInBits < 1 || sampleSizeInBits > 32 || channels < 1 || sampleRate <= 0) {
            throw new IllegalArgumentException("unsupported PCM format");
        }
        this.sampleRate = sampleRate;
        this.sampleSizeInBits = sampleSizeInBits;
        this.channels = channels;
        this.signed = signed;
        this.bigEndian = bigEndian;
    }

    public int getSampleSizeInBits() {
        return sampleSizeInBits;
    }

    public int getChannels() {
        return channels;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    /** Bytes per frame (one sample of every channel). */
    public int getFrameSize() {
        return channels * ((sampleSizeInBits + 7) / 8);
    }

    @Override
    public String toString() {
        return "PCM " + (signed ? "signed " : "unsigned ") + sampleRate + " Hz, " + sampleSizeInBits + " bit, "
                + channels + " channel(s), " + (bigEndian ? "big-endian" : "little-endian");
    }
}
