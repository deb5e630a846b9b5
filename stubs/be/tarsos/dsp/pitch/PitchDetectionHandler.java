// Stand-in for TarsosDSP's PitchDetectionHandler (library not served): told the result for every
// buffer a PitchProcessor analyses, on the dispatcher's thread.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;

public interface PitchDetectionHandler {
    void handlePitch(PitchDetectionResult pitchDetectionResult, AudioEvent audioEvent);
}
