/*
 * Shows one full-screen video ad and finishes with a result code telling the caller how it ended.
 * init creates the ad loader, requests the ad and arms a 5-second timeout. The load listener shows
 * the first ad it receives, and the interaction listener finishes the activity when the ad closes.
 * The public adLoadSuccess and adClicked flags are shared between these listeners and the timeout:
 * adLoadSuccess stops both the timeout and a second show, and adClicked picks the close result.
 * Results are ERROR_NO_AD on load failure, ERROR_TIME_OUT if nothing loaded in time,
 * RESULT_FIRST_USER when the ad bar was clicked, and RESULT_OK otherwise.
 */
package com.sm.sfjtp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sm.utils.LogPrinter;
import com.sm.sfjtp.views.BaseActivity;

import java.lang.ref.WeakReference;

public class ADChaPingActivity extends BaseActivity {

    private AdLoadListener mAdLoadListener;
    private TTAdNative mTTAdNative;
    public boolean adLoadSuccess, adClicked;
    Handler handler;
    long tsStart = 0L;

    /**
     * Custom result codes passed to setResult, so the caller can tell these failure kinds apart
     * from RESULT_OK and RESULT_FIRST_USER.
     */
    public static final int ERROR_NO_AD = 4001;
    public static final int ERROR_TIME_OUT = 4002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_chaping);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the loader makes any later loadAd call return early instead of requesting an
        // ad.
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    public void init() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        loadAd("YOUR_AD_CODE_ID");
        tsStart = System.currentTimeMillis();
        handler = new Handler();
        // 5秒内未加载成功则按超时结束
        handler.postDelayed(() -> {
            // isDestroyed keeps the posted runnable from finishing an activity that has already
            // ended, since it can still run after the ad closes.
            if (!adLoadSuccess && !isDestroyed()) {
                setResult(ERROR_TIME_OUT);
                finish();
            }
        }, 5000);
    }

    public void loadAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .build();

        // The slot is built before this check, so a null loader simply skips the request and
        // leaves only the timeout to end the activity.
        if (mTTAdNative == null) {
            return;
        }
        mAdLoadListener = new AdLoadListener(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Inner class, so its callbacks can call setResult and finish and read adLoadSuccess on the
     * enclosing activity.
     */
    private class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {

        private final Activity mActivity;
        private TTFullScreenVideoAd mAd;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            LogPrinter.v("Callback --> onError: " + code + ", " + message);
            // A load error ends the activity at once with ERROR_NO_AD, without waiting for the
            // timeout.
            setResult(ERROR_NO_AD);
            finish();
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            LogPrinter.v("Callback --> onFullScreenVideoAdLoad");
            handleAd(ad);
        }

        @Override
        public void onFullScreenVideoCached() {
            LogPrinter.v("Callback --> onFullScreenVideoCached");
        }

        /**
         * The load callback and the cached callback can both arrive for the same ad; each goes to
         * handleAd, which shows only the first.
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            LogPrinter.v("Callback --> onFullScreenVideoCached");
            handleAd(ad);
        }

        public void handleAd(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // showAd clears mAd, so adLoadSuccess keeps the cached callback from showing it again.
            if (mAd != null || adLoadSuccess) {
                return;
            }
            mAd = ttFullScreenVideoAd;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListener(mActivity));

            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

            // Set after showing, so the pending timeout sees the ad as handled and no longer
            // finishes the activity.
            adLoadSuccess = true;
        }

        public void showAd(TTAdConstant.RitScenes scenes, String sceneDes) {
            if (mAd == null) {
                return;
            }
            // Clearing mAd after showing makes any second showAd call do nothing.
            mAd.showFullScreenVideoAd(mActivity, scenes, sceneDes);
            mAd = null;
        }

    }

    public class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            LogPrinter.v("Callback --> FullVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            LogPrinter.v("Callback --> FullVideoAd bar click");
            adClicked = true;
        }

        @Override
        public void onAdClose() {
            LogPrinter.v("Callback --> FullVideoAd close");
            // A bar click at any point during playback switches the close result from RESULT_OK to
            // RESULT_FIRST_USER.
            setResult(adClicked ? RESULT_FIRST_USER : RESULT_OK);
            finish();
        }

        @Override
        public void onVideoComplete() {
            LogPrinter.v("Callback --> FullVideoAd complete");
        }

        @Override
        public void onSkippedVideo() {
            LogPrinter.v("Callback --> FullVideoAd skipped");
        }

    }

    public void onBackClick(View view) {
        finish();
    }
}
