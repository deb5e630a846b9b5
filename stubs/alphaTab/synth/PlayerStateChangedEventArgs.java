// Stand-in for alphaTab's synth.PlayerStateChangedEventArgs (alphaTab is not rebuilt here): the new
// state, and whether the player stopped at the end.
package alphaTab.synth;

public class PlayerStateChangedEventArgs {

    private final PlayerState state;
    private final boolean stopped;

    public PlayerStateChangedEventArgs(PlayerState state, boolean stopped) {
        this.state = state;
        this.stopped = stopped;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean getStopped() {
        return stopped;
    }
}
