/*
 * Holds settings read remotely: an audit-mode flag and the ad settings.
 */
package com.sm.sfjtp.pojo;

public class RemoteSettings {
    //审核模式
    boolean auditMode;
    AdSettings adSettings;

    public boolean isAuditMode() {
        return auditMode;
    }

    public void setAuditMode(boolean auditMode) {
        this.auditMode = auditMode;
    }

    public AdSettings getAdSettings() {
        // Never returns null, because a missing value is replaced by a new all-false AdSettings,
        // which is then kept.
        if (adSettings == null){
            adSettings = new AdSettings();
        }
        return adSettings;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }
}
