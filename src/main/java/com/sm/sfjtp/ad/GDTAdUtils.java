/*
 * Wraps the GDT ad SDK to show splash ads on top of GeneralADUtils. initAd starts the SDK and
 * records the result in the inherited init state. requestAD reads that state and does nothing
 * until it reads success. SDK splash callbacks are turned into ADReqeustListener event codes.
 * Settings come from getAdSettings, which supplies a default object when none has been stored.
 */
package com.sm.sfjtp.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.sm.utils.LogPrinter;
import com.fenbenia.utils.GsonUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class GDTAdUtils extends GeneralADUtils {
    @Override
    public void initAd(Application application, AdSettings adSettings, ADInitListener adInitListener) {
        super.initAd(application, adSettings, adInitListener);
        // Once a start has succeeded, later calls return here and the listener is not called
        // again. The base initAd has already run by this point.
        if (getInitState() == INIT_STATE_SUCCESS) {
            return;
        }
        // A null argument keeps the settings stored earlier, or the lazily created default from
        // getAdSettings.
        if (adSettings != null) {
            setAdSettings(adSettings);
        }
        try {
            // initWithoutStart has to come before start. The start result arrives later through
            // OnStartListener, so the init state is not yet success when initAd returns.
            GDTAdSdk.initWithoutStart(application, getAdSettings().getAppId());
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    setInitState(INIT_STATE_SUCCESS);
                    if (adInitListener != null)
                        adInitListener.onInitEvent(true, null);
                }

                @Override
                public void onStartFailed(Exception e) {
                    setInitState(INIT_STATE_FAIL);
                    if (adInitListener != null)
                        adInitListener.onInitEvent(false, e);
                }
            });
        } catch (Exception e) {
            // A failure thrown synchronously is reported the same way as an asynchronous start
            // failure.
            setInitState(INIT_STATE_FAIL);
            if (adInitListener != null)
                adInitListener.onInitEvent(false, e);
        }
    }

    @Override
    public void requestAD(Activity activity, ViewGroup container, ADReqeustListener adReqeustListener) {
        super.requestAD(activity, container, adReqeustListener);
        // A request made before init succeeds is dropped, and the listener receives no event at
        // all.
        if (getInitState() != INIT_STATE_SUCCESS)
            return;
        String mSlotID = getAdSettings().getSlotId();
        LogPrinter.v(String.format("SlotID:%s", mSlotID));
        // Builds the splash ad and shows it in the container at once. Only dismiss, no-ad, present
        // and click reach the listener, each with a null payload. The other callbacks are only
        // logged.
        new SplashAD(activity, mSlotID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (adReqeustListener != null)
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_CLOSED, null);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null){
                    LogPrinter.v2("fuck","===================================", GsonUtils.toJson(adError));
                }
                if (adReqeustListener != null)
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_FAIL, null);
            }

            @Override
            public void onADPresent() {
                if (adReqeustListener != null)
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_SHOW, null);
            }

            @Override
            public void onADClicked() {
                if (adReqeustListener != null)
                    adReqeustListener.onAdRequestEvent(ADReqeustListener.AD_EVENT_AD_CLICK, null);
            }

            @Override
            public void onADTick(long l) {
                LogPrinter.v("onADTick");
            }

            @Override
            public void onADExposure() {
                LogPrinter.v("onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                LogPrinter.v("onADLoaded");
            }
        }, 0).showAd(container);
    }

    @Override
    public AdSettings getAdSettings() {
        // Creates the default settings once and stores them in the base class, so later calls
        // return that same object.
        if (super.getAdSettings() == null){
            super.setAdSettings(new AdSettings("gdt_kp","广点通-开屏","YOUR_GDT_APP_ID",
                    "YOUR_GDT_SLOT_ID"));
        }
        return super.getAdSettings();
    }
}
