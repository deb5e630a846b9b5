// Stand-in for TarsosDSP's AudioDispatcher (library not served): reads buffers of bufferSize samples
// from a TarsosDSPAudioInputStream, each after the first re-using the last `overlap` samples of the
// one before, turns the PCM bytes into floats in [-1, 1) (channels averaged), and hands each buffer
// to its processors in order. It runs until the stream ends (a last short buffer is zero-padded) or
// stop() is called; then every processor's processingFinished() is called once and the stream is closed.
package be.tarsos.dsp;

import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDispatcher implements Runnable {

    private final TarsosDSPAudioInputStream stream;
    private final TarsosDSPAudioFormat format;
    private final int bufferSize;
    private final int overlap;
    private final List<AudioProcessor> processors = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private final AtomicBoolean finished = new AtomicBoolean();

    public AudioDispatcher(TarsosDSPAudioInputStream stream, int audioBufferSize, int bufferOverlap) {
        if (audioBufferSize <= 0 || bufferOverlap < 0 || bufferOverlap >= audioBufferSize) {
            throw new IllegalArgumentException("need 0 <= overlap < buffer size");
        }
        this.stream = stream;
        this.format = stream.getFormat();
        this.bufferSize = audioBufferSize;
        this.overlap = bufferOverlap;
    }

    public void addAudioProcessor(AudioProcessor processor) {
        processors.add(processor);
    }

    @Override
    public void run() {
        int frameSize = format.getFrameSize();
        float[] samples = new float[bufferSize];
        byte[] bytes = new byte[bufferSize * frameSize];
        boolean first = true;
        try {
            while (!stopped) {
                int keep = first ? 0 : overlap;
                if (keep > 0) {
                    System.arraycopy(samples, bufferSize - keep, samples, 0, keep);
                }
                int wanted = bufferSize - keep;
                int gotBytes = readFully(bytes, keep * frameSize, wanted * frameSize);
                int gotFrames = gotBytes / frameSize;
                if (gotFrames <= 0 || stopped) {
                    break;
                }
                toFloats(bytes, keep * frameSize, samples, keep, gotFrames, format);
                if (gotFrames < wanted) {
                    java.util.Arrays.fill(samples, keep + gotFrames, bufferSize, 0f);
                }
                // Each buffer gets a new AudioEvent over its own copy of the samples, so a
                // processor may keep one past the call. TarsosDSP hands every process call the
                // same AudioEvent and float array, refilled in place.
                AudioEvent event = new AudioEvent(samples.clone());
                for (AudioProcessor processor : processors) {
                    if (!processor.process(event)) {
                        break;
                    }
                }
                first = false;
                if (gotFrames < wanted) {
                    break;
                }
            }
        } catch (IOException e) {
            // a failing stream ends the run like its end would
        }
        stop();
    }

    // Reads until len bytes are in or the stream ends; returns the bytes read.
    private int readFully(byte[] buffer, int offset, int len) throws IOException {
        int total = 0;
        while (total < len && !stopped) {
            int n = stream.read(buffer, offset + total, len - total);
            if (n < 0) {
                break;
            }
            if (n == 0) {
                Thread.yield();
                continue;
            }
            total += n;
        }
        return total;
    }

    /** Linear PCM bytes to floats in [-1, 1); multi-channel frames are averaged to one sample. */
    static void toFloats(byte[] in, int inOffset, float[] out, int outOffset, int frames, TarsosDSPAudioFormat format) {
        int bits = format.getSampleSizeInBits();
        int bytesPerSample = (bits + 7) / 8;
        int channels = format.getChannels();
        double full = Math.pow(2, bits - 1);
        int pos = inOffset;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int c = 0; c < channels; c++) {
                long value = 0;
                for (int b = 0; b < bytesPerSample; b++) {
                    int byteIndex = format.isBigEndian() ? pos + bytesPerSample - 1 - b : pos + b;
                    value |= (long) (in[byteIndex] & 0xff) << (8 * b);
                }
                value >>= (bytesPerSample * 8 - bits);
                if (format.isSigned()) {
                    long signBit = 1L << (bits - 1);
                    if ((value & signBit) != 0) {
                        value -= 1L << bits;
                    }
                } else {
                    value -= (long) full;
                }
                sum += value / full;
                pos += bytesPerSample;
            }
            out[outOffset + f] = (float) (sum / channels);
        }
    }

    /** Ends the run: processors are told once, and the stream is closed. */
    public void stop() {
        stopped = true;
        if (finished.compareAndSet(false, true)) {
            for (AudioProcessor processor : processors) {
                processor.processingFinished();
            }
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing more can be done with a stream that fails to close
            }
        }
    }
}
