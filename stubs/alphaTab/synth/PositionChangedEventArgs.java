// Stand-in for alphaTab's synth.PositionChangedEventArgs (alphaTab is not rebuilt here): the player's
// time position and the end time, in milliseconds of score time.
package alphaTab.synth;

public class PositionChangedEventArgs {

    private final double currentTime;
    private final double endTime;
    private final boolean isSeek;

    public PositionChangedEventArgs(double currentTime, double endTime, boolean isSeek) {
        this.currentTime = currentTime;
        this.endTime = endTime;
        this.isSeek = isSeek;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public boolean isSeek() {
        return isSeek;
    }
}
