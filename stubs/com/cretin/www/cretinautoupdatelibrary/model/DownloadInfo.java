// Stand-in for the CretinAutoUpdate library's DownloadInfo (not served): the update description that
// the server sends (the app's UpdateInfo beans extend it and Gson fills them). Fluent setters.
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
    private String apkLocalPath;

    public DownloadInfo() {
    }

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public DownloadInfo setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public DownloadInfo setApkLocalPath(String apkLocalPath) {
        this.apkLocalPath = apkLocalPath;
        return this;
    }
}
