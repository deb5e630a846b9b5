// Stand-in for TarsosDSP's AudioProcessor (library not served): one step of an AudioDispatcher's
// chain; returning false from process stops the chain for that buffer.
package be.tarsos.dsp;

public interface AudioProcessor {

    boolean process(AudioEvent audioEvent);

    void processingFinished();
}
