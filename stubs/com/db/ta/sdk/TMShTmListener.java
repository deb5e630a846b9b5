// Stand-in for the Tuia ad SDK's TMShTmListener (plain stand-in, not rebuilt): splash ad events.
package com.db.ta.sdk;

public interface TMShTmListener {
    void onTimeOut();

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
