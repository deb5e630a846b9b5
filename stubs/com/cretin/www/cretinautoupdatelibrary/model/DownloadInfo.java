// Stand-in for the CretinAutoUpdate library's DownloadInfo (not served): the update description that
// the server sends (the app's UpdateInfo beans extend it and Gson fills them).
package com.cretin.www.cretinautoupdatelibrary.model;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo {
    private String apkUrl;
    private long fileSize;
    private int prodVersionCode;
    private String prodVersionName;
    private String updateLog;
    @SerializedName(value = "forceUpdate", alternate = {"isForceUpdate"})
    private boolean forceUpdate;

    public DownloadInfo() {
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
