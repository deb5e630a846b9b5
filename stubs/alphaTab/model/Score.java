// Stand-in for alphaTab's model.Score (alphaTab is not rebuilt here): a title, an artist and the
// tracks; no bars or notes.
package alphaTab.model;

import alphaTab.collections.List;

public class Score {

    private final String title;
    private final String artist;
    private final List<Track> tracks = new List<>();

    public Score(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void addTrack(Track track) {
        track.attach(this);
        tracks.push(track);
    }
}
