/*
 * Wraps AudioManager so callers can read the media stream's current and maximum step and set a new
 * one.
 */
package com.sm.sfjtp.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media (music) stream's volume, in the device's steps.
 */
public class VolumeHelper {
    AudioManager audioManager;

    public VolumeHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMediaMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMediaVolume(int volume) {
        // Flags 0 means no volume panel and no sound; pass a step between 0 and
        // getMediaMaxVolume().
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
