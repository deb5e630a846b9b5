// Stand-in for TarsosDSP's TarsosDSPAudioInputStream (library not served): the byte source an
// AudioDispatcher reads; read returns -1 at the end of the stream.
package be.tarsos.dsp.io;

import java.io.IOException;

public interface TarsosDSPAudioInputStream {

    long skip(long bytesToSkip) throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    void close() throws IOException;

    TarsosDSPAudioFormat getFormat();

    /** Length in frames, or -1 when unknown. */
    long getFrameLength();
}
