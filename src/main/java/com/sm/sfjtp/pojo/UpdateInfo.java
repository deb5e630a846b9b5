/*
 * Extends the update library's DownloadInfo with an only-remind notice. It also has a helper that
 * fills version placeholders in an update message.
 */
package com.sm.sfjtp.pojo;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public class UpdateInfo extends DownloadInfo {
    OnlyRemind onlyRemind;

    public OnlyRemind getOnlyRemind() {
        // Never returns null, because a default OnlyRemind with enable false and a null msg is
        // created and kept.
        if (onlyRemind == null) {
            onlyRemind = new OnlyRemind();
        }
        return onlyRemind;
    }

    public void setOnlyRemind(OnlyRemind onlyRemind) {
        this.onlyRemind = onlyRemind;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing UpdateInfo.
     */
    public class OnlyRemind {
        //是否只提示，不下载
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
     * Each of the three placeholders is replaced at every place it occurs. The product version
     * comes from updateInfo, while the build code and name are fixed literals. A null msg or a
     * null product version name throws NullPointerException.
     */
    public static String EscapeUpdateMessage(String msg, UpdateInfo updateInfo){
        msg = msg.replace("${prodVersionName}", updateInfo.getProdVersionName());
        msg = msg.replace("${buildVersionCode}", String.valueOf(594));
        msg = msg.replace("${buildVersionName}", "5.9.4");
        return msg;
    }
}
