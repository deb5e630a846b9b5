// Stand-in for alphaTab's model.Track (alphaTab is not rebuilt here): a named track of a Score.
package alphaTab.model;

public class Track {

    private final String name;
    private Score score;

    public Track(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Score getScore() {
        return score;
    }

    void attach(Score score) {
        this.score = score;
    }
}
