/*
 * Base for ad providers. It holds the settings and an integer init state and defines the two
 * listener contracts, while its initAd, requestAD and preInit bodies are empty, so a subclass
 * supplies all behavior. The two-argument initAd forwards null settings, which lets the subclass
 * keep or default what it has stored.
 */
package com.sm.sfjtp.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

public class GeneralADUtils {
    /**
     * Stays null until setAdSettings is called; CSJAdUtils' getAdSettings fills it on first read.
     */
    AdSettings adSettings;

    public void preInit(Application application) {

    }

    /** 初始化流程:未初始化*/
    public static final int INIT_STATE_NOT_INITIALIZED = 0;
    /** 初始化流程:初始化成功*/
    public static final int INIT_STATE_SUCCESS = 1;
    /** 初始化流程:初始化失败*/
    public static final int INIT_STATE_FAIL = 2;
    /** 初始化流程标记*/
    int initState = INIT_STATE_NOT_INITIALIZED;

    //初始化补充
    public void initAd(Application application,ADInitListener adInitListener){
            // Forwards null settings; the three-argument override decides what null means.
            initAd(application,null,adInitListener);
    }

    public void initAd(Application application,AdSettings adSettings, ADInitListener adInitListener) {


    }

    public void requestAD(Activity activity, ViewGroup adContainerView, ADReqeustListener adReqeustListener) {

    }

    public interface ADReqeustListener{
        /**
         * 展示
         */
        public int AD_EVENT_SHOW = 1;
        /**
         * 点击
         */
        public int AD_EVENT_AD_CLICK = 2;
        /**
         * 关闭
         */
        public int AD_EVENT_CLOSED = 3;
        /**
         * 失败事件
         */
        public int AD_EVENT_FAIL = -1;

        /**
         * The meaning of data depends on the event; CSJAdUtils passes null except for
         * AD_EVENT_CLOSED, which carries the SDK's close type.
         */
        void onAdRequestEvent(int code,Object data);
    }
    /**
     * This is a non-static inner class, so each instance needs an enclosing GeneralADUtils; it can
     * be created only from one, as CSJAdUtils does for its default.
     */
    public class AdSettings{
        private String id,name;
        private String appId,slotId;

        public AdSettings(String id, String name, String appId, String slotId) {
            this.id = id;
            this.name = name;
            this.appId = appId;
            this.slotId = slotId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSlotId() {
            return slotId;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    /**
     * 主要用于初始化结果回调
     */
    public interface ADInitListener {
        /**
         * error is untyped: CSJAdUtils passes null on success, and a String message or an
         * Exception on failure.
         */
        void onInitEvent(boolean success,Object error);
    }
}
