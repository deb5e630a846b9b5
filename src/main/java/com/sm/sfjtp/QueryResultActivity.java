/*
 * Searches tracks for the keywords passed in the launching intent, lists them, and returns the
 * picked track to the caller as JSON. A worker thread fills the list through ApiModule, then posts
 * to the handler, which builds the adapter or an empty-result notice on the UI thread. Tapping a
 * row stores selectedTrackInfo and runs trackProcedure. Tracks already stored locally go straight
 * to MSG_TRACK_SELECTED. New ones need a confirmation and must fit a daily quota of 10, and may
 * first show an ad through showAdSplash. The selection paths converge on MSG_TRACK_SELECTED, which
 * sets the activity result and finishes.
 */
package com.sm.sfjtp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.fenbenia.utils.GsonUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.sm.sfjtp.ad.GeneralADUtils;
import com.sm.sfjtp.ad.GeneralADUtils.ADReqeustListener;
import com.sm.sfjtp.adapter.TrackAdapter;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.setting.AdSettings;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.utils.LocalTrackHelper;
import com.sm.sfjtp.utils.SoloFileHelper;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.MyDividerItemDecoration;
import com.sm.sfjtp.views.TitleBarView;

import java.util.ArrayList;

public class QueryResultActivity extends BaseActivity {
    /**
     * Request code 1001 for the empty-result link to TabRequestActivity; a RESULT_OK reply under
     * it closes this screen in onActivityResult.
     */
    public final int RCODE_TRACK_REQ = 1000 + 1;

    /**
     * Handler message codes: 4097 starts a fetch, 4098 renders its result, and 4099 returns the
     * selected track; they only need to be distinct within this activity's handler.
     */
    public final int MSG_GET_TRACKS = 1024 * 4 + 1;
    public final int MSG_GET_TRACKS_SUCCESS = 1024 * 4 + 2;
    public final int MSG_TRACK_SELECTED = 1024 * 4 + 3;

    RecyclerView recyclerview;
    TitleBarView titleBarView;
    TrackAdapter adapter;

    /**
     * Tracks from the last query, read through getList, which replaces null with an empty list, so
     * a null API result shows the empty panel instead of the list.
     */
    ArrayList<TrackInfo> list;

    /**
     * Shown instead of the list when the query returns nothing; tapping it goes through
     * onViewsClick to TabRequestActivity.
     */
    View pnlEmptyResult;
    TextView tvInfo;

    /**
     * pnlAd and pnlQueryResult are swapped while an ad plays, and pnlAdContainer is the view the
     * ad is rendered into.
     */
    ViewGroup pnlAdContainer, pnlAd, pnlQueryResult;


    TextView tvAdTip;

    /**
     * 选中的曲子信息
     */

    TrackInfo selectedTrackInfo;

    /**
     * 搜索关键字
     */

    String keywords;

    /**
     * Ad helper taken from the application in trackProcedure; showAdSplash is only scheduled when
     * its init state is INIT_STATE_SUCCESS.
     */
    GeneralADUtils adUtils;

    /**
     * 广告是否有成功触摸（点击）
     */

    boolean adClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_result);
        recyclerview = findViewById(R.id.recyclerview);
        titleBarView = findViewById(R.id.tb_view);

        pnlEmptyResult = findViewById(R.id.pnl_empty_result);
        tvInfo = findViewById(R.id.tv_info);
        pnlEmptyResult.setVisibility(View.GONE);

        // Keeps the display on while results load and while an ad may be showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pnlAd = findViewById(R.id.pnl_ad);
        pnlAdContainer = findViewById(R.id.pnl_ad_container);

        // The ad panel starts hidden; trackProcedure reveals it only for a new download that meets
        // the ad settings.
        pnlAd.setVisibility(View.GONE);

        tvAdTip = findViewById(R.id.tv_ad_tip);
        tvAdTip.getPaint().setAntiAlias(true);

        pnlQueryResult = findViewById(R.id.pnl_query_result);


        // Keywords come from the extra named keywords set by the caller; the empty-result text
        // measures their length, so they must be non-null.
        setKeywords(getIntent().getStringExtra("keywords"));

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for RCODE_TRACK_REQ closes the screen; other request codes and
        // cancellations leave it open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RCODE_TRACK_REQ) {
                finish();
            }
        }
    }

    /**
     * Styles the title bar's right button, wires it to onRightButtonClick, and queues
     * MSG_GET_TRACKS so the fetch starts from the handler after onCreate returns.
     */
    @SuppressLint("StaticFieldLeak")
    public void init() {
        ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_menu_text_color);
        titleBarView.getRightImageButton().getTextView().setTextColor(colorStateList);

        titleBarView.getRightImageButton().setOnClickListener(this::onRightButtonClick);

        handler.sendEmptyMessage(MSG_GET_TRACKS);
    }

    /**
     * Opens TabRequestActivity with the current keywords, expecting a result under
     * RCODE_TRACK_REQ.
     */
    public void onViewsClick(View v) {
        if (v.getId() == R.id.pnl_empty_result) {
            ActivityUtils.startActivity(getContext(), TabRequestActivity.class, new String[]{"name"}, new String[]{getKeywords()}, RCODE_TRACK_REQ);
        }
    }

    /**
     * Shows the loading dialog, then queries on a new thread so the network call stays off the UI
     * thread; the list is stored before MSG_GET_TRACKS_SUCCESS is posted, so the handler reads the
     * fresh list.
     */
    public void getTracks(String keywords) {
        getLoadingDailog().show();
        new Thread(() -> {
            ArrayList<TrackInfo> tracks = ApiModule.queryTracks(keywords);
            LogPrinter.v(GsonUtils.toJson(tracks));
            setList(tracks);

            getLoadingDailog().cancel();
            handler.sendEmptyMessage(MSG_GET_TRACKS_SUCCESS);
        }).start();
    }

    /**
     * Built during field initialization on the thread that constructs the activity, so messages
     * posted from the worker threads are handled on the UI thread's looper.
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TRACKS:
                    getTracks(getKeywords());
                    break;
                case MSG_GET_TRACKS_SUCCESS:
                    if (getList().size() > 0) {
                        // Adds a divider decoration of size 2 in the divider color before the
                        // adapter is attached.
                        MyDividerItemDecoration decoration = new MyDividerItemDecoration(2, getResources().getColor(R.color.recyclerView_driver));
                        recyclerview.addItemDecoration(decoration);

                        // Parallel to getList(): entry i records whether track i already has a
                        // local solo file directory, handed to the adapter through setLocals.
                        ArrayList<Boolean> localList = new ArrayList<>();

                        for (TrackInfo trackInfo : getList()) {
                            localList.add(SoloFileHelper.exitsSoloFileDir(getContext(), trackInfo));
                        }

                        // The row callback receives the tapped position, maps it back into
                        // getList(), and starts the download flow with the remote ad settings.
                        adapter = new TrackAdapter(getContext(), getList(), position -> {
                            setSelectedTrackInfo(getList().get(position));
                            trackProcedure(getSelectedTrackInfo(), getApp().getRemoteSettings().getAdSettings());
                        });
                        adapter.setLocals(localList);

                        // A one-column grid lays the tracks out as a vertical list.
                        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 1));
                        recyclerview.setAdapter(adapter);

                        recyclerview.setVisibility(View.VISIBLE);
                        pnlEmptyResult.setVisibility(View.GONE);
                    } else {
                        recyclerview.setVisibility(View.GONE);

                        // The keyword starts right after the first space of the message. For
                        // keywords 晴天, the prefix 没有查询到 has five characters, so the space is at
                        // index 5. That gives start 6 and end 8, and this range gets the accent
                        // colour and an underline.
                        String info = String.format("没有查询到 %s \r\n小编会尽快安排制作", getKeywords());

                        SpannableString spannableString = new SpannableString(info);
                        int start = info.indexOf(' ') + 1;
                        int end = start + getKeywords().length();
                        spannableString.setSpan(new ForegroundColorSpan(0xFF14B09B), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvInfo.setText(spannableString);

                        pnlEmptyResult.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_TRACK_SELECTED:
                    // Serializes the selected track to JSON; the same string is logged and
                    // returned to the caller.
                    String result = GsonUtils.toJson(getSelectedTrackInfo());

                    LogPrinter.v("fuck", String.format("曲目信息：%s", result));


                    // Counts toward the daily quota only when the track has no local files yet,
                    // the same check trackProcedure used to decide a download was needed.
                    if (!SoloFileHelper.exitsSoloFileDir(getContext(), getSelectedTrackInfo())) {
                        //下载数量+1
                        getApp().setDownloadCountToday(getApp().getDownloadCountToday() + 1);
                    }

                    // The caller receives the JSON under the key trackinfo; RecommendActivity
                    // forwards this data unchanged to its own caller.
                    setResult(Activity.RESULT_OK, ActivityUtils.nIntent("trackinfo", result));
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decides how a tapped track is delivered. A local track goes straight to MSG_TRACK_SELECTED.
     * A new track needs fewer than 10 downloads today, and then a confirmation. After confirming,
     * an ad is shown only if ads are enabled overall and for downloads, the local track list has
     * more than getMinRecords() entries, and the ad helper initialized. Example: with
     * getMinRecords() 3, three local tracks mean no ad and four mean an ad.
     */
    public void trackProcedure(TrackInfo trackInfo, AdSettings adSettings) {
        if (SoloFileHelper.exitsSoloFileDir(getContext(), trackInfo)) {
            handler.sendEmptyMessage(MSG_TRACK_SELECTED);
        } else {
            //下载新的曲目
            if (getApp().getDownloadCountToday() < 10) {
                MessageDialog.show("提示", String.format("确定下载《%s》吉他谱吗?", trackInfo.getName())).setOkButton("确定", (baseDialog, v) -> {
                    if (adSettings.isEnable() && adSettings.getDownloadAd().isEnable() && LocalTrackHelper.getTracklist(getContext()).size() > adSettings.getDownloadAd().getMinRecords()) {

                        setAdUtils(getApp().getCsjAdUtils());

                        // Without an initialized helper the ad is skipped and the track is
                        // delivered directly.
                        if (getAdUtils() != null && getAdUtils().getInitState() == GeneralADUtils.INIT_STATE_SUCCESS) {
                            tvAdTip.setText(String.format("正在加载《%s》...", trackInfo.getName()));
                            pnlAd.setVisibility(View.VISIBLE);
                            pnlQueryResult.setVisibility(View.GONE);
                            // Waits one second with the loading tip visible before requesting the
                            // ad into pnlAdContainer.
                            handler.postDelayed(() -> showAdSplash(getContext(), getAdUtils(), pnlAdContainer), 1000);
                        } else {
                            handler.sendEmptyMessage(MSG_TRACK_SELECTED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_TRACK_SELECTED);
                    }
                    return false;
                }).setCancelButton("取消");
            } else {
                // At 10 or more downloads today only a notice appears, and no track is returned.
                MessageDialog.show("提示", String.format("每天最多允许下载%s首谱子，明天再来试试吧", 10), "确定");
            }

        }
    }


    /**
     * Requests an ad into adContainer and reacts to its events. On show, the tip becomes the
     * remote download-ad message rendered as HTML, with ${trackname} replaced by the selected
     * track's name. On failure, or one second after a click, the result panel returns and the
     * track is delivered. A close whose message is the Integer 1, with no click recorded, requests
     * another ad.
     */
    public void showAdSplash(Activity activity, GeneralADUtils adUtils, ViewGroup adContainer) {

        adUtils.requestAD(activity, adContainer, (code, message) -> {
            if (code == ADReqeustListener.AD_EVENT_SHOW) {
                String html = getApp().getRemoteSettings().getAdSettings().getDownloadAd().getMsg();

                if (html.contains("${trackname}")) {
                    html = html.replace("${trackname}", getSelectedTrackInfo().getName());
                }

                Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                tvAdTip.setText(spanned);
            } else if (code == ADReqeustListener.AD_EVENT_CLOSED) {
                if (message instanceof Integer && ((Integer) message) == 1 && !isAdClicked()) {
                    showAdSplash(activity, adUtils, adContainer);
                }
            } else if (code == ADReqeustListener.AD_EVENT_FAIL) {
                LogPrinter.v(String.format("===========获取广告失败"));
                pnlQueryResult.setVisibility(View.VISIBLE);
                pnlAd.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_TRACK_SELECTED);
            } else if (code == ADReqeustListener.AD_EVENT_AD_CLICK) {
                // Recorded before the delayed delivery so a later close event with message 1 does
                // not request another ad.
                setAdClicked(true);
                handler.postDelayed(() -> {
                    pnlQueryResult.setVisibility(View.VISIBLE);
                    pnlAd.setVisibility(View.GONE);
                    handler.sendEmptyMessage(MSG_TRACK_SELECTED);
                }, 1000);
            }
        });
    }

    public void onRightButtonClick(View v) {
        ActivityUtils.startActivity(getContext(), TabRequestActivity.class);
    }


    public TrackAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Lazily creates an empty list so callers never receive null.
     */
    public ArrayList<TrackInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(ArrayList<TrackInfo> list) {
        this.list = list;
    }

    public void onBackClick(View v) {
        finish();
    }

    public TrackInfo getSelectedTrackInfo() {
        return selectedTrackInfo;
    }

    public void setSelectedTrackInfo(TrackInfo selectedTrackInfo) {
        this.selectedTrackInfo = selectedTrackInfo;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public GeneralADUtils getAdUtils() {
        return adUtils;
    }

    public void setAdUtils(GeneralADUtils adUtils) {
        this.adUtils = adUtils;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }


}
