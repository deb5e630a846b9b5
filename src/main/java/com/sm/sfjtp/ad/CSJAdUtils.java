/*
 * Runs one splash ad through the ad SDK. initAd configures and starts the SDK and records the
 * outcome in the inherited init state. requestAD does nothing until that state is success; it then
 * loads an ad sized to the container and shows it once it renders. Callers learn results only
 * through the listeners: ADInitListener gets a success flag with a message or exception, and
 * ADReqeustListener gets show, click, close or fail codes.
 */
package com.sm.sfjtp.ad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.sm.utils.LogPrinter;
import com.fenbenia.utils.GsonUtils;

public class CSJAdUtils extends GeneralADUtils {
    /**
     * Holds the ad from the latest render success in requestAD; it is replaced each time one
     * renders and is read back to show it.
     */
    CSJSplashAd csjSplashAd;
    /**
     * Only an earlier success skips setup, so a call after a failure tries again. A null
     * adSettings keeps whatever is stored, and getAdSettings fills in a default if nothing is.
     */
    @Override
    public void initAd(Application application,AdSettings adSettings, ADInitListener adInitListener) {
        super.initAd(application,adSettings, adInitListener);
        //初始化过 不做
        if(getInitState() == INIT_STATE_SUCCESS) return;
        if (adSettings != null) setAdSettings(adSettings);
        try {
            // getAdSettings cannot return null here because the override below installs defaults;
            // the SDK's debug mode is turned off.
            TTAdConfig config = new TTAdConfig.Builder().appId(getAdSettings().getAppId()).debug(false).build();
            config.setCustomController(new TTCustomController(){
                @Override
                public boolean alist() {
                    //禁止CSJ Sdk获取App安装列表
                    return false;
                }
            });

            //初始化SDK
            TTAdSdk.init(application, config);
            //开启初始化
            TTAdSdk.start(new TTAdSdk.Callback() {
                // The state is set before the listener runs, so a listener that calls requestAD
                // right away passes its init check.
                @Override
                public void success() {
                    //标记状态 成功
                    setInitState(INIT_STATE_SUCCESS);
                    if(adInitListener != null){
                        adInitListener.onInitEvent(true,null);
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    setInitState(INIT_STATE_FAIL);
                    if(adInitListener != null){
                        // Here the error reaches the listener as a formatted String, while the
                        // catch below passes the Exception itself, so listeners get either type.
                        adInitListener.onInitEvent(false,String.format("初始化失败 CODE:%d MSG:%s",code,msg));
                    }
                }
            });
        } catch (Exception ex) {
            //标记状态 失败
            setInitState(INIT_STATE_FAIL);
            // Anything thrown while building the config or calling init and start ends up here,
            // with the exception object as the error.
            if(adInitListener != null){
                adInitListener.onInitEvent(false,ex);
            }
        }
    }

    @Override
    public void requestAD(Activity activity, ViewGroup adContainerView, ADReqeustListener adReqeustListener) {
        super.requestAD(activity,adContainerView, adReqeustListener);
        // Without a successful init no ad is requested and the listener receives no event at all.
        if(getInitState() != INIT_STATE_SUCCESS) return;
        LogPrinter.v(String.format("容器尺寸 w：%d h:%d",adContainerView.getWidth(),adContainerView.getHeight()));
        // The image is requested at the container's current pixel size, so the container must
        // already be laid out; before layout both values are 0.
        final int width = adContainerView.getWidth();
        final int height = adContainerView.getHeight();
        //create a TTAdNative instance
        final TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getAdSettings().getSlotId())
                .setImageAcceptedSize(width, height)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
               // The ad is stored, then read back through the getter, so the field holds the ad
               // that is about to be shown.
               setCsjSplashAd(csjSplashAd);
                //开始展示
                showSplashAd(getCsjSplashAd(), adContainerView, adReqeustListener);
            }

            // Loading alone shows nothing; display waits for onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                LogPrinter.v("onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // The error is only logged as JSON; the listener gets AD_EVENT_FAIL with null
                // data, the same as a render failure.
                if(csjAdError != null){
                    LogPrinter.v("onSplashLoadFail"+GsonUtils.toJson(csjAdError));
                }
                if(adReqeustListener != null){
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_FAIL,null);
                }

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                if(adReqeustListener != null){
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_FAIL,null);
                }

            }
        }, 3500);
    }

    /** 显示开屏广告*/
    private void showSplashAd(CSJSplashAd ad, ViewGroup adContainerView, ADReqeustListener adReqeustListener) {
        //注册mAd事件监听
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            // Each SDK splash event maps to one ADReqeustListener code, and only the close event
            // carries data.
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                //开屏广告中
                if(adReqeustListener != null){
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_SHOW,null);
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                //开屏广告点击
                if(adReqeustListener != null){
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_AD_CLICK,null);
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                //开屏广告倒计时结束或者被用户手动关闭
                LogPrinter.v(String.format("closeType is :%s",closeType));
                if(adReqeustListener != null){
                    // The SDK's closeType is passed as the event data, boxed as an Integer.
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_CLOSED,closeType);
                }
            }
        });
        //获取开屏view
        View view = ad.getSplashView();


        // The container is emptied first so that the splash view ends up as its only child.
        adContainerView.removeAllViews();
        //展示开屏view
        adContainerView.addView(view);
    }

    public CSJSplashAd getCsjSplashAd() {
        return csjSplashAd;
    }

    public void setCsjSplashAd(CSJSplashAd csjSplashAd) {
        this.csjSplashAd = csjSplashAd;
    }

    /**
     * The first time nothing has been set, this installs a default AdSettings, so callers of this
     * class never get null. The inner AdSettings instance is bound to this object.
     */
    @Override
    public AdSettings getAdSettings() {
        if(super.getAdSettings() == null){
            //默认值
            super.setAdSettings(new AdSettings("csj_kp","穿山甲-开屏","YOUR_CSJ_APP_ID","YOUR_CSJ_SLOT_ID"));
        }
        return super.getAdSettings();
    }
}
