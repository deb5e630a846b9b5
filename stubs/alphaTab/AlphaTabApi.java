// Stand-in for alphaTab's API object (alphaTab is not rebuilt here; no synthesizer): keeps the play
// state, the time position (kept in ms of score time, moved on by the clock times the playback speed
// while playing; reported and set, with the end time, at the playback speed: score time divided by
// the speed) and the per-track volume and mute the screen sets, and raises playerPositionChanged and
// playerStateChanged. The song's length is not read, so the end time is UNKNOWN_END_TIME (24 h).
package alphaTab;

import alphaTab.collections.List;
import alphaTab.model.Track;
import alphaTab.synth.PlayerState;
import alphaTab.synth.PlayerStateChangedEventArgs;
import alphaTab.synth.PositionChangedEventArgs;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlphaTabApi {

    /** End time reported while the song's length is unknown (24 h in ms). */
    public static final double UNKNOWN_END_TIME = 24 * 60 * 60 * 1000.0;
    private static final long TICK_MS = 50;

    /** The synthesizer's settings the screen touches. */
    public static class Player {
        private double masterVolume = 1.0;

        /**
         * This only stores a value clamped at 0, which nothing reads. alphaTab's player sets the
         * synthesizer's output volume.
         */
        public void setMasterVolume(double masterVolume) {
            this.masterVolume = Math.max(0, masterVolume);
        }
    }

    private final AlphaTabView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private final EventEmitterOfT<PositionChangedEventArgs> playerPositionChanged = new EventEmitterOfT<>();
    private final EventEmitterOfT<PlayerStateChangedEventArgs> playerStateChanged = new EventEmitterOfT<>();
    private final Map<Track, Double> trackVolumes = new HashMap<>();
    private final Set<Track> mutedTracks = new HashSet<>();

    private volatile PlayerState playerState = PlayerState.Paused;
    private double timePosition;
    private double playbackSpeed = 1.0;
    private double endTime = UNKNOWN_END_TIME;
    private long lastAdvance;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playerState != PlayerState.Playing) {
                return;
            }
            advance();
            boolean ended;
            synchronized (AlphaTabApi.this) {
                ended = timePosition >= endTime;
                if (ended) {
                    playerState = PlayerState.Paused;
                }
            }
            firePosition(false);
            if (ended) {
                playerStateChanged.trigger(new PlayerStateChangedEventArgs(PlayerState.Paused, true));
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    AlphaTabApi(AlphaTabView view) {
        this.view = view;
    }

    private synchronized void advance() {
        long now = SystemClock.uptimeMillis();
        if (playerState == PlayerState.Playing) {
            timePosition = Math.min(endTime, timePosition + (now - lastAdvance) * playbackSpeed);
        }
        lastAdvance = now;
    }

    private void firePosition(boolean isSeek) {
        double current;
        double end;
        synchronized (this) {
            current = timePosition / playbackSpeed;
            end = endTime / playbackSpeed;
        }
        playerPositionChanged.trigger(new PositionChangedEventArgs(current, end, isSeek));
        view.refresh();
    }

    /** Called by the view when it has (re)rendered tracks: the player is ready at the current position. */
    void onLoaded() {
        handler.post(() -> firePosition(false));
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public boolean play() {
        synchronized (this) {
            if (playerState == PlayerState.Playing || timePosition >= endTime) {
                return false;
            }
            lastAdvance = SystemClock.uptimeMillis();
            playerState = PlayerState.Playing;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        playerStateChanged.trigger(new PlayerStateChangedEventArgs(PlayerState.Playing, false));
        view.refresh();
        return true;
    }

    public void pause() {
        if (playerState != PlayerState.Playing) {
            return;
        }
        advance();
        playerState = PlayerState.Paused;
        handler.removeCallbacks(tick);
        playerStateChanged.trigger(new PlayerStateChangedEventArgs(PlayerState.Paused, false));
        view.refresh();
    }

    public double getTimePosition() {
        advance();
        synchronized (this) {
            return timePosition / playbackSpeed;
        }
    }

    public void setTimePosition(double value) {
        advance();
        synchronized (this) {
            timePosition = Math.max(0, Math.min(endTime, value * playbackSpeed));
        }
        firePosition(true);
    }

    public double getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(double value) {
        if (value <= 0 || Double.isNaN(value)) {
            return;
        }
        advance();
        synchronized (this) {
            playbackSpeed = value;
        }
        view.refresh();
    }

    public Player getPlayer() {
        return player;
    }

    /** Nothing is played here; returns whether a sound font was given. */
    public boolean loadSoundFont(Object data, boolean append) {
        return data != null;
    }

    /**
     * This only records the volume for the view's text line. alphaTab's own call changes how loud
     * the tracks play in its synthesizer, which this stub lacks.
     */
    public void changeTrackVolume(List<Track> tracks, double volume) {
        for (Track track : tracks) {
            trackVolumes.put(track, volume);
        }
    }

    /**
     * Muting here only marks the track for the view's text. alphaTab silences the track's
     * playback.
     */
    public void changeTrackMute(List<Track> tracks, boolean mute) {
        for (Track track : tracks) {
            if (mute) {
                mutedTracks.add(track);
            } else {
                mutedTracks.remove(track);
            }
        }
        view.refresh();
    }

    boolean isTrackMuted(Track track) {
        return mutedTracks.contains(track);
    }

    double getTrackVolume(Track track) {
        Double volume = trackVolumes.get(track);
        return volume == null ? 1.0 : volume;
    }

    /** Applies the current settings to the view. */
    public void updateSettings() {
        view.applySettings();
    }

    public EventEmitterOfT<PositionChangedEventArgs> getPlayerPositionChanged() {
        return playerPositionChanged;
    }

    public EventEmitterOfT<PlayerStateChangedEventArgs> getPlayerStateChanged() {
        return playerStateChanged;
    }

    /** Stops the clock without raising events (the view left the window). */
    void release() {
        advance();
        playerState = PlayerState.Paused;
        handler.removeCallbacks(tick);
    }
}
