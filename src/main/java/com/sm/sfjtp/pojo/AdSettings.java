/*
 * A plain bean holding two flags, whether ads are enabled and whether the splash ad is full
 * screen, and both default to false.
 */
package com.sm.sfjtp.pojo;

public class AdSettings {
    boolean enable;
    boolean splashAdFullScreeen;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSplashAdFullScreeen() {
        return splashAdFullScreeen;
    }

    public void setSplashAdFullScreeen(boolean splashAdFullScreeen) {
        this.splashAdFullScreeen = splashAdFullScreeen;
    }
}
