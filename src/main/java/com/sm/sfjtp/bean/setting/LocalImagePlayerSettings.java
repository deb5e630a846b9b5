package com.sm.sfjtp.bean.setting;

/**
 * ImagePlayerActivity's settings for one track, kept by LocalImageScoreSettingsHelper.
 */
public class LocalImagePlayerSettings {
    String id;

    public LocalImagePlayerSettings(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
