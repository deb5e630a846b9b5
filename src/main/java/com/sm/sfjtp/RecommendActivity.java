/*
 * Search entry screen that fetches recommendation groups, shows each non-empty group as clickable
 * labels, and opens QueryResultActivity for a typed or tapped keyword. init wires the label
 * listeners and queues MSG_GET_RECOMMEND_TRACKS 200 ms later. A worker thread then stores the
 * SvrRecommend and posts MSG_GET_RECOMMEND_TRACKS_SUCCESS, so the panels are filled on the UI
 * thread. A long press on a hot-search label reports it after confirmation through
 * MSG_JUBAO_SEARCH_KEYWORDS. When QueryResultActivity returns RESULT_OK, its data is passed up
 * unchanged and this screen finishes.
 */
package com.sm.sfjtp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sm.utils.LogPrinter;
import com.sm.utils.ActivityUtils;
import com.fenbenia.utils.GsonUtils;
import com.donkingliang.labels.LabelsView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.HotSearch;
import com.sm.sfjtp.bean.LabelInfo;
import com.sm.sfjtp.bean.SvrRecommend;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.views.BaseActivity;
import com.sm.sfjtp.views.TitleBarView;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {
    /**
     * Request code 2001 for QueryResultActivity; only a RESULT_OK reply under it is forwarded in
     * onActivityResult.
     */
    public final int RCODE_QUERY = 1000 * 2 + 1;

    /**
     * Handler codes 4097 to 4100; they repeat QueryResultActivity's values, but each set is read
     * only by its own activity's handler.
     */
    public final int MSG_GET_RECOMMEND_TRACKS = 1024 * 4 + 1;
    public final int MSG_GET_RECOMMEND_TRACKS_SUCCESS = 1024 * 4 + 2;
    public final int MSG_JUBAO_SEARCH_KEYWORDS = 1024 * 4 + 3;
    public final int MSG_JUBAO_SEARCH_KEYWORDS_SUCCESS = 1024 * 4 + 4;

    EditText editText;

    TitleBarView titleBarView;

    /**
     * Label views for hot searches and the tc, solo, zt and recently updated track groups, each
     * inside the matching pnl view below.
     */
    LabelsView lvHotSearch, lvTc, lvSolo, lvZt, lvRecent;

    /**
     * Panels are revealed only for groups that the server returns non-empty.
     */
    View pnlHotSearch, pnlTc, pnlSolo, pnlZt, pnlRecent;

    SvrRecommend svrRecommend;

    /**
     * Last keyword sent to a search, taken from either the edit box or a tapped label.
     */
    String searchKeywords;

    /**
     * 要举报的热搜关键字
     */

    String jubaoKeywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        lvHotSearch = findViewById(R.id.labels);
        lvTc = findViewById(R.id.labels2);
        lvSolo = findViewById(R.id.labels3);
        lvZt = findViewById(R.id.labels_zt);
        lvRecent = findViewById(R.id.labels4);
        editText = findViewById(R.id.ed_text);
        pnlHotSearch = findViewById(R.id.pnl_hot);
        pnlTc = findViewById(R.id.pnl_tc);
        pnlSolo = findViewById(R.id.pnl_solo);
        pnlZt = findViewById(R.id.pnl_zt);
        pnlRecent = findViewById(R.id.pnl_recent);

        // All five groups stay hidden until the recommendation data arrives.
        pnlHotSearch.setVisibility(View.GONE);
        pnlTc.setVisibility(View.GONE);
        pnlSolo.setVisibility(View.GONE);
        pnlZt.setVisibility(View.GONE);
        pnlRecent.setVisibility(View.GONE);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RCODE_QUERY) {
                // Passes QueryResultActivity's data, including its trackinfo JSON, straight back
                // to this activity's caller.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onViewsClick(View v) {
        if (v.getId() == R.id.btn_query) {
            String queryInfo = editText.getText().toString();

            // Empty input gets a prompt, and text containing *, % or & is rejected; anything else
            // becomes the search keyword. For example, a%b is refused while abc opens the results
            // screen.
            if (queryInfo.length() > 0) {
                if (queryInfo.contains("*") || queryInfo.contains("%") || queryInfo.contains("&")) {
                    MessageDialog.show("提示", "不支持特殊字符", "确定");
                } else {
                    setSearchKeywords(editText.getText().toString());
                    startSearchResultActivity(getSearchKeywords());
                }
            } else {
                MessageDialog.show("提示", "请先输入歌曲或艺人的名称", "确定");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void init() {

        lvHotSearch.setOnLabelClickListener(onLabelClickListener);

        // Hot-search labels alone take long presses. The label text is kept in jubaoKeywords
        // because the handler message carries no payload, and the handler reads that field when
        // the report is confirmed.
        lvHotSearch.setOnLabelLongClickListener((label, data, position) -> {
            jubaoKeywords = label.getText().toString();
            MessageDialog.show("提示", String.format("『%s』 为垃圾词条，提醒管理员处理？", jubaoKeywords), "确定", "取消").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    handler.sendEmptyMessage(MSG_JUBAO_SEARCH_KEYWORDS);
                    return false;
                }
            });
            return true;
        });

        lvTc.setOnLabelClickListener(onLabelClickListener);
        lvSolo.setOnLabelClickListener(onLabelClickListener);
        lvZt.setOnLabelClickListener(onLabelClickListener);
        lvRecent.setOnLabelClickListener(onLabelClickListener);
        // The recommendation fetch is queued 200 ms later instead of running inside init.
        handler.sendEmptyMessageDelayed(MSG_GET_RECOMMEND_TRACKS, 200);
    }

    /**
     * Shared by all five label views. The search term defaults to the label's text, but labels
     * backed by LabelInfo use the alias when it is non-empty and the name otherwise. Example: a
     * track named X with alias Y displays X but searches Y. The edit box is set to the same term.
     */
    LabelsView.OnLabelClickListener onLabelClickListener = new LabelsView.OnLabelClickListener() {
        @Override
        public void onLabelClick(TextView view, Object data, int position) {
            String keywords = view.getText().toString();

            if (data instanceof LabelInfo) {
                LabelInfo labelInfo = (LabelInfo) data;
                if (TextUtils.isEmpty(labelInfo.getAlias())) {
                    keywords = labelInfo.getName();
                } else {
                    keywords = labelInfo.getAlias();
                }
            }

            setSearchKeywords(keywords);
            editText.setText(keywords);
            startSearchResultActivity(getSearchKeywords());
        }
    };


    /**
     * Passes the keyword under the extra keywords, which QueryResultActivity reads in onCreate,
     * and waits for a result under RCODE_QUERY.
     */
    public void startSearchResultActivity(String keywords) {
        ActivityUtils.startActivity(getContext(), QueryResultActivity.class, new String[]{"keywords"}, new String[]{keywords}, RCODE_QUERY);
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_RECOMMEND_TRACKS:
                    getRecommedTracks();
                    break;
                case MSG_GET_RECOMMEND_TRACKS_SUCCESS:

                    // Each group is filled and revealed independently, so an empty group leaves
                    // only its own panel hidden.
                    if (getSvrRecommend().getHotSearch().size() > 0) {
                        updateTagsByHotSearchlist(lvHotSearch, getSvrRecommend().getHotSearch());
                        pnlHotSearch.setVisibility(View.VISIBLE);
                    }

                    if (getSvrRecommend().getTcTracks().size() > 0) {
                        updateTagsByTracklist(lvTc, getSvrRecommend().getTcTracks());
                        pnlTc.setVisibility(View.VISIBLE);
                    }

                    if (getSvrRecommend().getZtTracks().size() > 0) {
                        updateTagsByTracklist(lvZt, getSvrRecommend().getZtTracks());
                        pnlZt.setVisibility(View.VISIBLE);
                    }

                    if (getSvrRecommend().getSoloTracks().size() > 0) {
                        updateTagsByTracklist(lvSolo, getSvrRecommend().getSoloTracks());
                        pnlSolo.setVisibility(View.VISIBLE);
                    }

                    if (getSvrRecommend().getRecentlyUpdated().size() > 0) {
                        updateTagsByTracklist(lvRecent, getSvrRecommend().getRecentlyUpdated());
                        pnlRecent.setVisibility(View.VISIBLE);
                    }

                    break;
                case MSG_JUBAO_SEARCH_KEYWORDS:
                    jubaoSearchKeyWords(jubaoKeywords);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns tracks into LabelInfo pairs of name and alias so that a click can search by alias.
     */
    public void updateTagsByTracklist(LabelsView labels, ArrayList<TrackInfo> list) {
        ArrayList<LabelInfo> labelInfos = new ArrayList<>();

        for (TrackInfo trackInfo : list) {
            labelInfos.add(new LabelInfo(trackInfo.getName(), trackInfo.getAlias()));
        }

        updateTagsWithLabelInfos(labels, labelInfos);
    }

    /**
     * Hot-search entries with empty keywords are dropped, and the rest become name-only labels.
     */
    public void updateTagsByHotSearchlist(LabelsView labels, ArrayList<HotSearch> list) {
        ArrayList<LabelInfo> labelInfos = new ArrayList<>();

        for (HotSearch hs : list) {
            if (!TextUtils.isEmpty(hs.getKeywords())) {
                labelInfos.add(new LabelInfo(hs.getKeywords()));
            }
        }

        updateTagsWithLabelInfos(labels, labelInfos);
    }

    /**
     * Labels always display getName(), even when an alias is present.
     */
    public void updateTagsWithLabelInfos(LabelsView labels, ArrayList<LabelInfo> labelInfos) {
        labels.setLabels(labelInfos, new LabelsView.LabelTextProvider<LabelInfo>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelInfo data) {
                return data.getName();
            }
        });
    }

    /**
     * Runs the request on a new thread; the result is stored before the success message is posted,
     * so the handler sees it.
     */
    public void getRecommedTracks() {
        getLoadingDailog().show();
        new Thread(() -> {
            SvrRecommend svrRecommend = ApiModule.getRecommendTracks();
            LogPrinter.v(GsonUtils.toJson(svrRecommend));
            setSvrRecommend(svrRecommend);
            getLoadingDailog().cancel();
            handler.sendEmptyMessage(MSG_GET_RECOMMEND_TRACKS_SUCCESS);
        }).start();
    }

    /**
     * Sends the report off the UI thread, then shows a toast on the UI thread either way, with one
     * message for success and another for any other outcome.
     */
    public void jubaoSearchKeyWords(String jubaoKeywords) {
        getLoadingDailog().show();
        new Thread(() -> {

            boolean jubaoresult = ApiModule.jubaoSearchKeyWords(jubaoKeywords);

            getLoadingDailog().cancel();

            runOnUiThread(() -> {
                if (jubaoresult) {
                    Toast.makeText(getContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Lazily substitutes an empty SvrRecommend, so a read before the fetch completes, or after the
     * API returned null, yields a fresh object rather than null.
     */
    public SvrRecommend getSvrRecommend() {
        if (svrRecommend == null) {
            svrRecommend = new SvrRecommend();
        }
        return svrRecommend;
    }

    public void setSvrRecommend(SvrRecommend svrRecommend) {
        this.svrRecommend = svrRecommend;
    }


    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }
}
