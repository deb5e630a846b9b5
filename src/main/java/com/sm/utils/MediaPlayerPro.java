/*
 * Wraps one MediaPlayer for a local audio file. open sets the path, stream type and listeners and
 * starts asynchronous preparation, after which playback calls go straight to the player. An
 * initialized flag, set by open and cleared by reset and release, lets isPlaying return false
 * instead of querying an unprepared or released player. setProgressListener polls the position on
 * a Timer thread. release cancels that timer and frees the player, so the instance cannot be used
 * afterwards.
 */
package com.sm.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.sm.inter.MediaPlayProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerPro {
    Context context;
    MediaPlayer mediaPlayer;
    boolean initialized;
    Timer progressTimer;

    public MediaPlayerPro(Context context) {
        setContext(context);
        setMediaPlayer(new MediaPlayer());
    }

    /**
     * The player must be idle, either new or after reset, or setDataSource throws
     * IllegalStateException; only IOException is caught here.
     */
    public MediaPlayerPro open(File inputFile, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnErrorListener onErrorListener, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            getMediaPlayer().setDataSource(inputFile.getAbsolutePath());
            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            getMediaPlayer().setOnPreparedListener(onPreparedListener);
            getMediaPlayer().setOnErrorListener(onErrorListener);
            getMediaPlayer().setOnCompletionListener(onCompletionListener);
            getMediaPlayer().prepareAsync();
            // Set as soon as preparation is queued, before onPrepared fires, so play should wait
            // for that callback.
            setInitialized(true);
        } catch (IOException e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                // Reports the IO failure through the caller's error listener with what
                // MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO.
                onErrorListener.onError(getMediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
        return this;
    }

    public void play() {
        getMediaPlayer().start();
    }

    public void pause() {
        getMediaPlayer().pause();
    }

    public void seekTo(int pos, MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        getMediaPlayer().seekTo(pos);
        // The listener is registered just after the seek is issued; completion arrives
        // asynchronously.
        getMediaPlayer().setOnSeekCompleteListener(onSeekCompleteListener);
    }

    public int getCurrentPosition() {
        return getMediaPlayer().getCurrentPosition();
    }

    public int getDuration() {
        return getMediaPlayer().getDuration();
    }

    public boolean isPlaying() {
        // Returns false before open, after reset or release, and whenever the player throws.
        if (getMediaPlayer() != null && isInitialized())
            try {
                return getMediaPlayer().isPlaying();
            } catch (Exception e) {
                return false;
            }
        return false;
    }

    public int getAudioSessionId() {
        return getMediaPlayer().getAudioSessionId();
    }

    public boolean setPlaySpeed(float speed) {
        // PlaybackParams needs API level 23 or later; the result is always true, and any failure
        // surfaces as an exception.
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(speed);
        getMediaPlayer().setPlaybackParams(params);
        return true;
    }

    public void setProgressListener(MediaPlayProgressListener mediaPlayProgressListener) {
        // A cancelled Timer cannot schedule again, so the old one is dropped and getProgressTimer
        // lazily creates a new one; each instance keeps at most one polling task.
        if (getProgressTimer() != null) {
            getProgressTimer().cancel();
            setProgressTimer(null);
        }
        // Runs every 50 ms on the Timer's background thread, starting immediately, so the listener
        // is not called on the main thread. A tick and release() do not overlap.
        getProgressTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MediaPlayerPro.this) {
                    // A null listener still leaves the task scheduled, but every tick does
                    // nothing.
                    if (mediaPlayProgressListener != null) {
                        if (isPlaying()) {
                            mediaPlayProgressListener.onMediaPlayProgress(getMediaPlayer().getCurrentPosition());
                        }
                    }
                }
            }
        }, 0, 50);
    }

    private MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void stop() {
        getMediaPlayer().stop();
    }

    /**
     * Returns the player to idle so open can be called again, and clears initialized.
     */
    public void reset() {
        if (getMediaPlayer() != null) {
            getMediaPlayer().pause();
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            setInitialized(false);
        }
    }

    public synchronized void release() {
        // The timer is cancelled before the player is freed, so no later tick starts on a released
        // player.
        if (progressTimer != null) {
            progressTimer.cancel();
            setProgressTimer(null);
        }
        if (getMediaPlayer() != null) {
            reset();
            getMediaPlayer().release();
            setMediaPlayer(null);
            setInitialized(false);
        }
    }

    private Timer getProgressTimer() {
        // Created lazily, on the first schedule after construction or cancellation.
        if (progressTimer == null)
            progressTimer = new Timer();
        return progressTimer;
    }

    private void setProgressTimer(Timer progressTimer) {
        this.progressTimer = progressTimer;
    }

    private boolean isInitialized() {
        return initialized;
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


}
