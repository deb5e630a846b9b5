/*
 * Extends the update library's DownloadInfo with an only-remind block, which holds an enable flag
 * and a message. It also offers a helper that fills placeholders in an update message.
 */
package com.sm.sfjtp.bean;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class UpdateInfo extends DownloadInfo {
    OnlyRemind onlyRemind;

    public UpdateInfo() {
    }

    public OnlyRemind getOnlyRemind() {
        // Created on first read and kept, so the returned block is never null; a fresh one has
        // enable false and msg null.
        if (onlyRemind == null) {
            onlyRemind = new OnlyRemind();
        }
        return onlyRemind;
    }

    public void setOnlyRemind(OnlyRemind onlyRemind) {
        this.onlyRemind = onlyRemind;
    }

    /**
     * Inner (non-static) class, so each instance is bound to the UpdateInfo that getOnlyRemind
     * created it from.
     */
    public class OnlyRemind {
        boolean enable;
        String msg;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }


    /**
     * Replaces every ${prodVersionName} with this update's prod version name, and replaces
     * ${buildVersionCode} and ${buildVersionName} with the fixed values 650 and "6.5.0". For
     * example, "now ${buildVersionName}" becomes "now 6.5.0". The message must be non-null, or the
     * first replace throws.
     */
    public static String EscapeUpdateMessage(String message, UpdateInfo updateInfo) {
        return message.replace("${prodVersionName}", updateInfo.getProdVersionName())
                .replace("${buildVersionCode}", String.valueOf(650))
                .replace("${buildVersionName}", "6.5.0");
    }
}
