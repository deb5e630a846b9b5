// Stand-in for alphaTab's synth.PlayerState (alphaTab is not rebuilt here).
package alphaTab.synth;

public enum PlayerState {
    Paused,
    Playing
}
