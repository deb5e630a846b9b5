/*
 * Wraps the ad settings; the getter builds an empty AdSettings on first read, so its section
 * getters can be chained without null checks.
 */
package com.sm.sfjtp.bean.setting;

public class RemoteSettings {
    AdSettings adSettings;

    public RemoteSettings() {
    }

    public AdSettings getAdSettings() {
        if (adSettings == null) {
            adSettings = new AdSettings();
        }
        return adSettings;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }
}
