/*
 * Splash screen that decides when and how the app moves on to MainActivity. onCreate starts an
 * update check, then shows one of three things: the privacy dialog on first run, an ad splash, or
 * a five-second countdown. The ad steps run as a chain of handler messages: init, then request,
 * and on failure the next ad source or a fallback to the countdown. Every exit ends in
 * startMainActivity, which the mainActivityStarted, interrupt, forceAd and adClicked fields can
 * hold back. onStop and onResume retry the start when the user returns, and onDestroy drops every
 * queued message.
 */
package com.sm.sfjtp.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.sm.utils.DateTimeUtils;
import com.fenbenia.utils.GsonUtils;
import com.fenbenia.views.TickerTextView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.sm.sfjtp.MainActivity;
import com.sm.sfjtp.R;
import com.sm.sfjtp.ad.GeneralADUtils;
import com.sm.sfjtp.ad.GeneralADUtils.ADReqeustListener;
import com.sm.sfjtp.bean.UpdateInfo;
import com.sm.sfjtp.bean.setting.AdSettings;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.CommonDialog;
import com.sm.sfjtp.views.MyClickSpan;

public class StartActivity extends BaseActivity {
    /**
     * Set by onStop and cleared by onResume, so a true value on resume means the activity was
     * stopped and has come back to the foreground.
     */
    boolean activityPaused;
    boolean interrupt; //中断
    TickerTextView tickerTextView;
    TextView tvVersion;
    TextView tvDebugInfo;
    RelativeLayout mSplashContainer;
    View pnlBottom;
    ViewGroup pnlBottomDefualt;
    ViewGroup pnlBottomTip;
    TextView tvAdTip;

    /**
     * Length of the default countdown in seconds; onTicker reads it back through
     * getCountDownSeconds.
     */
    final int DEFAULT_TIME_TICKER = 5;

    final int MSG_AD_INIT = 2001;
    final int MSG_AD_REQUEST = 2002;
    final int MSG_AD_FAIL = 2003;

    final int MSG_SHOW_DEFAULT_SPLASH = 1005;
    final int MSG_START_MAIN_ACTIVITY = 1006;


    String copyingRightInfo;
    /**
     * Index into adUtils of the ad source being tried; only MSG_AD_FAIL advances it.
     */
    int currentADindex;
    boolean defaultSplashOk;
    boolean initUserOk;
    boolean delayOk;
    /**
     * Ad sources tried in order. onCreate fills it with one entry, so a single failure already
     * falls back to the countdown.
     */
    GeneralADUtils[] adUtils = null;
    GeneralADUtils currentAdUtils;
    /**
     * Number of ad sources that have failed; it is compared with adUtils.length to choose between
     * the next source and the default splash.
     */
    int adFailCount;
    int adSplashResult; //0 - init 1 - success -1 - failure
    /**
     * Guard so that MainActivity starts and this activity finishes at most once. Several paths
     * call startMainActivity: the countdown, the ad close, the update dialog, the privacy dialog
     * and onResume.
     */
    boolean mainActivityStarted;

    /**
     * Set when an ad click event arrives. In force mode it is the only thing that lets
     * startMainActivity go ahead.
     */
    boolean adClicked;
    /**
     * Once true it stays true for this splash, so later show events do not test the force rule
     * again.
     */
    boolean forceAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        tickerTextView = findViewById(R.id.ttv);
        tvVersion = findViewById(R.id.tv_version);

        tickerTextView.setVisibility(View.GONE);
        tvDebugInfo = findViewById(R.id.tv_debug_info);

        mSplashContainer = findViewById(R.id.pnl_ad);
        pnlBottom = findViewById(R.id.pnl_bottom);
        pnlBottomDefualt = findViewById(R.id.pnl_bottom_default);
        pnlBottomTip = findViewById(R.id.pnl_bottom_tip);
        tvAdTip = findViewById(R.id.tv_ad_tip);


        tvDebugInfo.setVisibility(LogPrinter.isDebug ? View.VISIBLE : View.GONE);
        pnlBottom.setVisibility(View.GONE);
        pnlBottomDefualt.setVisibility(View.VISIBLE);
        pnlBottomTip.setVisibility(View.GONE);

        copyingRightInfo = String.format("Copyright© 2015-%s Acme AllRights Reserved", DateTimeUtils.formatDateTime("yyyy"));
        tvVersion.setText(copyingRightInfo);


        adUtils = new GeneralADUtils[]{getApp().getCsjAdUtils()};


        // Runs before the privacy or ad branch. If its callback sets interrupt, every later
        // startMainActivity call returns early until the remind dialog clears it.
        checkUpdate();
        // On first run the privacy dialog must be accepted first. Accepting goes straight to
        // MainActivity after 500 ms, without ads or the countdown.
        if (!getApp().hasConfirmPolicies(getContext())) {
            showPrivacy((dlg, id) -> {
                // The positive button means agree. Any other button closes the app's splash.
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    getApp().setConfirmPolicies(getContext(), true);
                    dlg.dismiss();
                    handler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 500);
                } else {
                    dlg.dismiss();
                    finish();
                }
            });
        } else {
            // When ads are enabled remotely the ad chain starts; otherwise the countdown alone
            // leads to MainActivity.
            if (getApp().getRemoteSettings().getAdSettings().isEnable()) {
                handler.sendEmptyMessage(MSG_AD_INIT);
            } else {
                showDefaultSplash();
            }
        }
    }

    public void onClick(View view) {

    }

    public void onBackClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Left before the start (back): nothing queued opens MainActivity afterwards. The ticker
        // stops when its view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The flag is only true after onStop, so the first resume after onCreate does nothing. The
        // confirmed-policies check keeps a stop during the privacy dialog from skipping that
        // dialog. The start is posted through handler, so onDestroy's removeCallbacksAndMessages
        // also cancels it.
        if (isActivityPaused() && getApp().hasConfirmPolicies(getContext())) {
            setActivityPaused(false);
            handler.postDelayed(() -> startMainActivity(), 1000);
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setActivityPaused(true);
    }

    public void showDefaultSplash() {


        tickerTextView.setVisibility(View.VISIBLE);
        tickerTextView.setText("正在初始化");
        tickerTextView.setCountDownSeconds(DEFAULT_TIME_TICKER);
        // The start fires on the tick where curTime reaches the configured seconds, for example 5
        // or more when set to 5. onSkipViewClicked here only logs.
        tickerTextView.setTickerEvent(new TickerTextView.ITickerEvent() {
            @Override
            public void onSkipViewClicked() {
                LogPrinter.v2(String.format("onSkipViewClicked"));
            }

            @Override
            public void onTicker(TickerTextView tickerTextView, int curTime) {
                if (curTime >= tickerTextView.getCountDownSeconds()) {
                    setDefaultSplashOk(true);
                    startMainActivity();
                }
            }
        });
        tickerTextView.start();
        tvVersion.setVisibility(View.VISIBLE);
    }

    public void startMainActivity() {
        if (mainActivityStarted) {
            return;
        }
        // Set while an update prompt from checkUpdate is pending.
        if(interrupt){
            return;
        }
        // The locals shadow the fields of the same name. If the ad is not forced, the start goes
        // ahead. If it is forced and was clicked, it goes ahead. If it is forced but not clicked,
        // the splash stays, so closing a forced ad without clicking it leaves this screen open.
        boolean forceAd = isForceAd();
        boolean adClicked = isAdClicked();
        boolean isHideAd = forceAd && adClicked;


        if (isHideAd || !forceAd) {
            mainActivityStarted = true;
            ActivityUtils.startActivity(getContext(), MainActivity.class);
            finish();
        }
    }

    public boolean isInitUserOk() {
        return initUserOk;
    }

    public void setInitUserOk(boolean initUserOk) {
        this.initUserOk = initUserOk;
    }


    public boolean isDelayOk() {
        return delayOk;
    }

    public void setDelayOk(boolean delayOk) {
        this.delayOk = delayOk;
    }

    /**
     * Builds a two-button dialog and maps its bottom buttons to BUTTON_POSITIVE and
     * BUTTON_NEGATIVE, so the caller can handle it as a DialogInterface.OnClickListener.
     */
    public void showPrivacy(DialogInterface.OnClickListener listener) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setLayoutId(R.layout.dialog_privacy)
                .setTitle("服务条款及隐私政策")
                .setMessage("一会儿在设置")
                .setPositive("同意")
                .setNegtive("不同意")
                .setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
        // Not cancelable, so a back press or an outside tap cannot close it without a choice.
        dialog.setCancelable(false);
        dialog.show();
        // The message view is filled after show() with span text that replaces the placeholder
        // message. LinkMovementMethod makes the spans clickable, and the transparent highlight
        // hides the press color.
        TextView mTvMsg = dialog.getMessageTextView();
        mTvMsg.setHighlightColor(Color.TRANSPARENT);
        mTvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        String st = "我们依据相关法律制定了《用户协议》和《隐私政策》。请您仔细阅读并充分理解先关条款，方便您了解自己的权利。\n\n感谢您信任并使用！";

        SpannableString spannable = new SpannableString(st);
        // The offsets are character indices into st: 11–17 covers 《用户协议》 and 18–24 covers 《隐私政策》,
        // brackets included, so any change to the sentence means recomputing them.
        spannable.setSpan(new MyClickSpan(getContext(), getApp().getURL_yhxy(), "用户协议"), 11, 17, 0);
        spannable.setSpan(new MyClickSpan(getContext(), getApp().getURL_yszc(), "隐私政策"), 18, 24, 0);
        mTvMsg.setText(spannable);
    }

    public void checkUpdate() {
        // The callback stores the result as download info. A version code above 650 sets
        // interrupt, so 651 blocks the splash exit while 650 does not.
        getApp().checkUpdate(getContext(), (flag, info) -> {
            if (flag) {
                try {
                    getApp().setDownloadInfo(info);
                    if (getApp().getDownloadInfo().getProdVersionCode() > 650) {
                        interrupt = true;
                        // For a remind-only update, OK or back clears interrupt and sends the
                        // start message again, because any earlier start attempt was refused.
                        // Otherwise the update dialog appears and interrupt stays set, so this
                        // splash never opens MainActivity by itself.
                        if (info.getOnlyRemind().isEnable()) {
                            MessageDialog.show("提示", Html.fromHtml(UpdateInfo.EscapeUpdateMessage(info.getOnlyRemind().getMsg(), info)), "确定").
                                    setOkButtonClickListener((dialog, v) -> {
                                interrupt = false;
                                handler.sendEmptyMessage(MSG_START_MAIN_ACTIVITY);
                                return false;
                            }).setOnBackPressedListener(dialog -> {
                                interrupt = false;
                                handler.sendEmptyMessage(MSG_START_MAIN_ACTIVITY);
                                return false;
                            });
                        } else {
                            DownloadInfo downloadInfo = getApp().getDownloadInfo();
                            getApp().showUpdateDialog(downloadInfo);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Success leads to MSG_AD_REQUEST and a failed init to MSG_AD_FAIL, both sent through handler
     * so the next step runs on its looper.
     */
    public void initAdUntils(GeneralADUtils adUtils) {
        // already initialized: request the ad directly
        if (adUtils.getInitState() == GeneralADUtils.INIT_STATE_SUCCESS) {
            handler.sendEmptyMessage(MSG_AD_REQUEST);
        } else {
            adUtils.initAd(getApp(), (succ, error) -> {
                if (succ) {
                    handler.sendEmptyMessage(MSG_AD_REQUEST);
                } else {
                    LogPrinter.v(String.format("============广告初始化失败=>%s", GsonUtils.toJson(adUtils.getAdSettings())));
                    handler.sendEmptyMessage(MSG_AD_FAIL);
                }
            });
        }

    }

    /**
     * Loads the ad into container and reacts to its events. Show reveals bottom and may switch to
     * force mode. Close leads to MainActivity, fail moves the handler chain on, and click records
     * adClicked.
     */
    public void showAdSplash(Activity activity, GeneralADUtils adUtils, ViewGroup container, View bottom) {
        adUtils.requestAD(activity, container, (eventType, content) -> {
            LogPrinter.v(String.format("=================EventType:%s", eventType));
            if (eventType == ADReqeustListener.AD_EVENT_SHOW) {
                tvDebugInfo.setText(String.format("%s", adUtils.getAdSettings().getName()));

                // The force rule is tested only while not already forced. A positive test stores
                // the current open count as the last forced count, which restarts the interval.
                if (!isForceAd()) {
                    boolean force = isForceAdTest(getApp().getRemoteSettings().getAdSettings());
                    setForceAd(force);
                    if (force) {
                        getApp().setLastSplashAdForceTimes(getApp().getScoreOpenTimes());
                    }
                }

                if (isForceAd()) {
                    String msg = getApp().getRemoteSettings().getAdSettings().getSplashAd().getForce().getMsg();
                    tvAdTip.setText(Html.fromHtml(msg));
                    tvAdTip.setMovementMethod(LinkMovementMethod.getInstance());
                    pnlBottomDefualt.setVisibility(View.GONE);
                    pnlBottomTip.setVisibility(View.VISIBLE);
                }

                bottom.setVisibility(View.VISIBLE);
            } else if (eventType == ADReqeustListener.AD_EVENT_CLOSED) {
                // Close asks for the start, but in force mode the request is refused unless a
                // click came first.
                setAdSplashResult(1);
                handler.sendEmptyMessage(MSG_START_MAIN_ACTIVITY);
            } else if (eventType == ADReqeustListener.AD_EVENT_FAIL) {
                setAdSplashResult(-1);
                handler.sendEmptyMessage(MSG_AD_FAIL);
            } else if (eventType == ADReqeustListener.AD_EVENT_AD_CLICK) {
                setAdClicked(true);
            }
        });
    }

    /**
     * True only when ads, the splash ad and its force option are all enabled and at least interval
     * opens have passed since the last forced ad. A stored last count of zero or less is first
     * replaced by 1 and saved. Example: with interval 5 and last 1, open 6 is forced (6 - 1 = 5)
     * but open 5 is not (4).
     */
    public boolean isForceAdTest(AdSettings aSettings) {
        boolean isEnable = aSettings.getSplashAd().getForce().isEnable();
        int interval = aSettings.getSplashAd().getForce().getFrequency();
        int scoreOpenTimes = getApp().getScoreOpenTimes();
        int lastTimes = getApp().getLastSplashAdForceTimes();
        if (lastTimes <= 0) {
            getApp().setLastSplashAdForceTimes(1);
            lastTimes = 1;
        }
        LogPrinter.v(String.format("吉他谱页面打开总次数:%s , 最后一次强制广告:%s , 预计下次强制广告：%s", scoreOpenTimes, lastTimes, lastTimes + interval));
        return aSettings.isEnable() && aSettings.getSplashAd().isEnable() && isEnable && scoreOpenTimes - lastTimes >= interval;
    }

    public boolean isDefaultSplashOk() {
        return defaultSplashOk;
    }

    public void setDefaultSplashOk(boolean defaultSplashOk) {
        this.defaultSplashOk = defaultSplashOk;
    }

    public GeneralADUtils getCurrentAdUtils() {
        return currentAdUtils;
    }

    public void setCurrentAdUtils(GeneralADUtils currentAdUtils) {
        this.currentAdUtils = currentAdUtils;
    }

    public int getCurrentADindex() {
        return currentADindex;
    }

    public void setCurrentADindex(int currentADindex) {
        this.currentADindex = currentADindex;
    }

    public int getAdFailCount() {
        return adFailCount;
    }

    public void setAdFailCount(int adFailCount) {
        this.adFailCount = adFailCount;
    }

    /**
     * Created on the looper of the thread that constructs the activity. On MSG_AD_FAIL with one
     * source, adFailCount becomes 1 and 1 < 1 is false, so the countdown appears. With two
     * sources, the first failure would try index 1.
     */
    final Handler handler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AD_INIT:
                    setCurrentAdUtils(adUtils[getCurrentADindex()]);
                    LogPrinter.v(String.format("=========广告初始化：%s", GsonUtils.toJson(getCurrentAdUtils().getAdSettings())));
                    initAdUntils(getCurrentAdUtils());
                    break;
                case MSG_AD_REQUEST:
                    showAdSplash(StartActivity.this, getCurrentAdUtils(), mSplashContainer, pnlBottom);
                    break;
                case MSG_AD_FAIL: {
                    LogPrinter.v(String.format("==========广告请求失败：%s", GsonUtils.toJson(getCurrentAdUtils().getAdSettings())));
                    setAdFailCount(getAdFailCount() + 1);
                    if (getAdFailCount() < adUtils.length) {
                        setCurrentADindex(getCurrentADindex() + 1);
                        handler.sendEmptyMessage(MSG_AD_INIT);
                    } else {
                        showDefaultSplash();
                    }
                }
                break;
                case MSG_SHOW_DEFAULT_SPLASH:
                    showDefaultSplash();
                    break;
                case MSG_START_MAIN_ACTIVITY:
                    startMainActivity();
                    break;
            }
            return false;
        }
    });


    public int getAdSplashResult() {
        return adSplashResult;
    }

    public void setAdSplashResult(int adSplashResult) {
        this.adSplashResult = adSplashResult;
    }


    public boolean isActivityPaused() {
        return activityPaused;
    }

    public void setActivityPaused(boolean activityPaused) {
        this.activityPaused = activityPaused;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

    public boolean isForceAd() {
        return forceAd;
    }

    public void setForceAd(boolean forceAd) {
        this.forceAd = forceAd;
    }


}
