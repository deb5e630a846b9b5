/*
 * Plays one of two audio files, bz and sf, through two MediaPlayer instances, with only the
 * current track sounding. init stores the files and listeners, prepares the players synchronously
 * and starts a 100 ms timer that reports the playing player's position. start, pause, seekTo and
 * the getters act on the player chosen by currentTrack. The lambda fields pass player callbacks on
 * to the caller's listeners. relase stops the timer and releases both players.
 */
package com.sm.sfjtp.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.sm.utils.LogPrinter;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerPro {
    /**
     * Until init receives a non-null file the track stays TRACK_NONE; start then returns -1 and
     * the position and duration getters return 0.
     */
    public final static int TRACK_NONE = -1;
    public final static int TRACK_BZ = 1;
    public final static int TRACK_SF = 2;
    Context context;
    MediaPlayer bzMediaPlayer;
    MediaPlayer sfMediaPlayer;
    Timer timer;
    MediaPlayProgressListener mediaPlayProgressListener;
    MediaPlayPreparedListener mediaPlayPreparedListener;
    MediaPlaySeekCompleteListener seekCompleteListener;
    MediaPlayOnCompletionListener mediaPlayOnCompletionListener;
    File bzTrack;
    File sfTrack;
    /**
     * Selects which player start, pause, seekTo and the getters drive; init sets it and
     * setCurrentTrack can change it later.
     */
    int currentTrack = TRACK_NONE;
    private boolean bzPrepared;
    private boolean sfPrepared;
    /**
     * Read and written only while holding this object's lock, in relase and in the timer task.
     */
    private boolean stopTimer;

    /**
     * Shared by both players. The prepared callback fires only once both flags are set (the sf
     * flag counts as set when there is no sf file). The flags are never cleared, so each later
     * prepared event fires it again.
     */
    MediaPlayer.OnPreparedListener onPreparedListener = mediaPlayer -> {
        if (mediaPlayer.equals(getBzMediaPlayer())) {
            setBzPrepared(true);
        } else if (mediaPlayer.equals(getSfMediaPlayer())) {
            setSfPrepared(true);
        }

        if (isBzPrepared() && (isSfPrepared() || getSfTrack() == null) && getMediaPlayPreparedListener() != null) {
            getMediaPlayPreparedListener().onMediaPlayPrepared();
        }
    };

    /**
     * seekTo replaces the listener on every call, so an event goes to the listener from the most
     * recent seekTo, even for an earlier seek.
     */
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = mediaPlayer -> {
        if (getSeekCompleteListener() != null) {
            getSeekCompleteListener().onMediaPlaySeekComplete(mediaPlayer);
        }
    };

    /**
     * Both players share this handler, so the caller's listener receives whichever player
     * finished.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = mediaPlayer -> {
        if (getMediaPlayOnCompletionListener() != null) {
            getMediaPlayOnCompletionListener().onCompletionListener(mediaPlayer);
        }
        LogPrinter.v("test", "播放结束.....");
    };

    /**
     * Only stores the context; the players and the Timer are created on first use by their
     * getters.
     */
    public MediaPlayerPro(Context context) {
        setContext(context);
    }

    public void init(File bzTrack, File sfTrack, MediaPlayPreparedListener mediaPlayPreparedListener, MediaPlayProgressListener mediaPlayProgressListener, MediaPlayOnCompletionListener mediaPlayOnCompletionListener) {
        try {
            if (bzTrack != null) {
                // When both files are given bz wins; when both are null currentTrack keeps its
                // previous value.
                setCurrentTrack(TRACK_BZ);
            } else if (sfTrack != null) {
                setCurrentTrack(TRACK_SF);
            }

            setBzTrack(bzTrack);
            setSfTrack(sfTrack);
            setMediaPlayPreparedListener(mediaPlayPreparedListener);
            setMediaPlayProgressListener(mediaPlayProgressListener);
            setMediaPlayOnCompletionListener(mediaPlayOnCompletionListener);
            // The bz file must be non-null; a missing sf file is skipped. A null bz file throws
            // here. The catch then ends init silently, so the remaining setup, including the
            // progress timer, does not happen.
            getBzMediaPlayer().setDataSource(getBzTrack().getAbsolutePath());
            getBzMediaPlayer().setOnPreparedListener(onPreparedListener);
            getBzMediaPlayer().setOnSeekCompleteListener(onSeekCompleteListener);

            getBzMediaPlayer().setOnCompletionListener(onCompletionListener);

            // prepare blocks the calling thread until the file is ready; if it throws, the catch
            // ends init before the sf player and the timer are set up.
            getBzMediaPlayer().prepare();

            if (getSfTrack() != null) {
                getSfMediaPlayer().setDataSource(getSfTrack().getAbsolutePath());
                getSfMediaPlayer().setOnPreparedListener(onPreparedListener);

                getSfMediaPlayer().setOnSeekCompleteListener(onSeekCompleteListener);

                getSfMediaPlayer().setOnCompletionListener(onCompletionListener);

                getSfMediaPlayer().prepare();
            }

            // Cleared so that a timer started after an earlier relase reports again.
            stopTimer = false;
            // With delay 0 and period 100 the task runs every 100 ms on the Timer thread. It
            // reports the position in milliseconds of whichever player is playing, checking bz
            // first, and sends nothing while both are paused.
            getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // relase() sets this before cancelling and does not run during a tick, so a
                    // tick after it reports nothing.
                    synchronized (MediaPlayerPro.this) {
                        if (!stopTimer) {
                            if (getMediaPlayProgressListener() != null) {
                                if (getBzMediaPlayer().isPlaying()) {
                                    getMediaPlayProgressListener().onMediaPlayProgress(getBzMediaPlayer().getCurrentPosition());
                                } else if (getSfMediaPlayer().isPlaying()) {
                                    getMediaPlayProgressListener().onMediaPlayProgress(getSfMediaPlayer().getCurrentPosition());
                                }
                            }
                        }
                    }
                }
            }, 0, 100);

        } catch (Exception ignored) {
        }

    }

    public File getBzTrack() {
        return bzTrack;
    }

    public void setBzTrack(File bzTrack) {
        this.bzTrack = bzTrack;
    }

    public File getSfTrack() {
        return sfTrack;
    }

    public void setSfTrack(File sfTrack) {
        this.sfTrack = sfTrack;
    }

    public int start() {
        // Returns 0 once a track is chosen and -1 otherwise; the other player is paused first so
        // only one sounds.
        int result = -1;
        if (getCurrentTrack() != TRACK_NONE) {
            if (getCurrentTrack() == TRACK_BZ) {
                if (getSfMediaPlayer().isPlaying()) {
                    getSfMediaPlayer().pause();
                }
                getBzMediaPlayer().start();

            } else if (getCurrentTrack() == TRACK_SF) {
                if (getBzMediaPlayer().isPlaying()) {
                    getBzMediaPlayer().pause();
                }
                getSfMediaPlayer().start();
            }
            result = 0;
        }
        return result;
    }

    public void pause() {
        if (getCurrentTrack() == TRACK_BZ) {
            getBzMediaPlayer().pause();
        } else if (getCurrentTrack() == TRACK_SF) {
            getSfMediaPlayer().pause();
        }
    }

    /**
     * pos is in milliseconds; only the current player seeks, and the other keeps its own position.
     */
    public void seekTo(int pos, MediaPlaySeekCompleteListener seekCompleteListener) {
        setSeekCompleteListener(seekCompleteListener);
        if (getCurrentTrack() == TRACK_BZ) {
            getBzMediaPlayer().seekTo(pos);
        } else if (getCurrentTrack() == TRACK_SF) {
            getSfMediaPlayer().seekTo(pos);
        }

    }

    public int getCurrentPosition() {
        // Gives 0 when no track is chosen; getDuration and isPlaying fall back to 0 and false the
        // same way.
        return getCurrentTrack() == TRACK_BZ ? getBzMediaPlayer().getCurrentPosition() : (getCurrentTrack() == TRACK_SF ? getSfMediaPlayer().getCurrentPosition() : 0);
    }

    public int getDuration() {
        return getCurrentTrack() == TRACK_BZ ? getBzMediaPlayer().getDuration() : (getCurrentTrack() == TRACK_SF ? getSfMediaPlayer().getDuration() : 0);
    }

    public boolean isPlaying() {
        return getCurrentTrack() == TRACK_BZ ? getBzMediaPlayer().isPlaying() : (getCurrentTrack() == TRACK_SF ? getSfMediaPlayer().isPlaying() : false);
    }

    /**
     * Gives both players the current player's playback params with the new speed. A non-zero speed
     * also starts a prepared player. The other player is therefore paused afterwards, and the
     * current one too if it was not playing before. Always returns true.
     */
    public boolean setPlaySpeed(float speed) {
        boolean isPlaying = isPlaying();
        if (getCurrentTrack() == TRACK_BZ) {
            PlaybackParams playbackParams = getBzMediaPlayer().getPlaybackParams().setSpeed(speed);
            getBzMediaPlayer().setPlaybackParams(playbackParams);
            getSfMediaPlayer().setPlaybackParams(playbackParams);
            getSfMediaPlayer().pause();
            if (!isPlaying) {
                getBzMediaPlayer().pause();
            }
        } else if (getCurrentTrack() == TRACK_SF) {
            PlaybackParams playbackParams = getSfMediaPlayer().getPlaybackParams().setSpeed(speed);
            getSfMediaPlayer().setPlaybackParams(playbackParams);
            getBzMediaPlayer().setPlaybackParams(playbackParams);
            getBzMediaPlayer().pause();
            if (!isPlaying) {
                getSfMediaPlayer().pause();
            }
        }

        return true;
    }

    /**
     * stopTimer is set before cancel so a later tick stops reporting. After this the getters
     * lazily create new players and a new Timer with no data source or listeners. Any exception
     * silently skips the remaining steps.
     */
    public synchronized void relase() {
        try {
            stopTimer = true;
            getTimer().cancel();
            setTimer(null);

            getBzMediaPlayer().stop();
            getBzMediaPlayer().release();
            setBzMediaPlayer(null);

            getSfMediaPlayer().stop();
            getSfMediaPlayer().release();
            setSfMediaPlayer(null);
        } catch (Exception ignored) {
        }

    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Created lazily; after relase nulls the field, the next call builds a new player with no data
     * source or listeners.
     */
    public MediaPlayer getBzMediaPlayer() {
        if (bzMediaPlayer == null) {
            bzMediaPlayer = new MediaPlayer();
        }
        return bzMediaPlayer;
    }

    public void setBzMediaPlayer(MediaPlayer bzMediaPlayer) {
        this.bzMediaPlayer = bzMediaPlayer;
    }

    public MediaPlayer getSfMediaPlayer() {
        if (sfMediaPlayer == null) {
            sfMediaPlayer = new MediaPlayer();
        }
        return sfMediaPlayer;
    }

    public void setSfMediaPlayer(MediaPlayer sfMediaPlayer) {
        this.sfMediaPlayer = sfMediaPlayer;
    }

    /**
     * A cancelled Timer cannot schedule again, so relase nulls the field and the next getTimer
     * call creates a new one.
     */
    public Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Called on the Timer thread, not the main thread, with a position in milliseconds.
     */
    public interface MediaPlayProgressListener {
        void onMediaPlayProgress(int pos);
    }

    public interface MediaPlayPreparedListener {
        void onMediaPlayPrepared();
    }

    /**
     * Receives whichever of the two players finished seeking.
     */
    public interface MediaPlaySeekCompleteListener {
        void onMediaPlaySeekComplete(MediaPlayer mediaPlayer);
    }

    public interface MediaPlayOnCompletionListener {
        void onCompletionListener(MediaPlayer mediaPlayer);
    }

    public MediaPlayProgressListener getMediaPlayProgressListener() {
        return mediaPlayProgressListener;
    }

    public void setMediaPlayProgressListener(MediaPlayProgressListener mediaPlayProgressListener) {
        this.mediaPlayProgressListener = mediaPlayProgressListener;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public MediaPlayPreparedListener getMediaPlayPreparedListener() {
        return mediaPlayPreparedListener;
    }

    public void setMediaPlayPreparedListener(MediaPlayPreparedListener mediaPlayPreparedListener) {
        this.mediaPlayPreparedListener = mediaPlayPreparedListener;
    }

    private boolean isBzPrepared() {
        return bzPrepared;
    }

    /**
     * Set only by onPreparedListener and never cleared here.
     */
    private void setBzPrepared(boolean bzPrepared) {
        this.bzPrepared = bzPrepared;
    }

    public boolean isSfPrepared() {
        return sfPrepared;
    }

    public void setSfPrepared(boolean sfPrepared) {
        this.sfPrepared = sfPrepared;
    }

    public MediaPlaySeekCompleteListener getSeekCompleteListener() {
        return seekCompleteListener;
    }

    public void setSeekCompleteListener(MediaPlaySeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public MediaPlayOnCompletionListener getMediaPlayOnCompletionListener() {
        return mediaPlayOnCompletionListener;
    }

    public void setMediaPlayOnCompletionListener(MediaPlayOnCompletionListener mediaPlayOnCompletionListener) {
        this.mediaPlayOnCompletionListener = mediaPlayOnCompletionListener;
    }
}
