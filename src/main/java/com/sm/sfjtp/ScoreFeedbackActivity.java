/*
 * Collects a problem report about one track and submits it, allowing at most one request in flight
 * at a time. onCreate parses the track from the "trackinfo" intent extra as JSON, and init shows
 * the track's name and author and marks the problem type as unset (-1). The type menu sets the
 * request type and shows or hides the note panel. The commit button checks the type and the
 * description, fills the request and calls scoreFeedback, which reports a start event at once and
 * a completion event from a worker thread. Two flags, isReqLocked and reqSuccess, stop the button
 * from sending while a request is pending and after one has succeeded.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.utils.LogPrinter;
import com.fenbenia.utils.GsonUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.bean.req.ScoreFeedbackReq;
import com.sm.sfjtp.bean.track.TrackInfo;
import com.sm.sfjtp.views.BaseActivity;

public class ScoreFeedbackActivity extends BaseActivity {

    TextView tvName, tvType;
    EditText edComment;

    TrackInfo trackInfo;

    View pnlNote;

    ScoreFeedbackReq scoreFeedbackReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_feedback);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);
        edComment = findViewById(R.id.ed_comment);
        pnlNote = findViewById(R.id.pnl_note);
        pnlNote.setVisibility(View.GONE);
        setTrackInfo(GsonUtils.fromJson(getIntent().getStringExtra("trackinfo"), TrackInfo.class));

        init();
    }

    public void init() {
        // When the author is empty, the format still adds the separating space, so name "Song"
        // becomes "Song ".
        tvName.setText(String.format("%s %s", getTrackInfo().getName(), TextUtils.isEmpty(getTrackInfo().getAuthor()) ? "" : getTrackInfo().getAuthor()));
        tvType.setText("请选择问题类型");
        // -1 means no type has been picked yet; the commit branch only proceeds when the type is
        // at least 0.
        getScoreFeedbackReq().setType(-1);
    }


    public void onBackClick(View view){
        finish();
    }

    public void onViewsClick(View view) {

        int id = view.getId();

        if (id == R.id.btn_commit) {

            // After a successful submission the else branch shows the success message again and
            // closes the screen instead of sending a duplicate.
            if (!reqSuccess) {
                if (!isReqLocked) {
                    if (getScoreFeedbackReq().getType() >= 0) {
                        String strComment = edComment.getText().toString().trim();
                        boolean isValid = true;

                        // Type 0, the first menu entry, needs no description. Types 1 and 2 need
                        // at least 5 characters after trimming, so "abcd" is rejected and "abcde"
                        // passes.
                        if (getScoreFeedbackReq().getType() > 0 && strComment.length() < 5) {
                            isValid = false;
                            MessageDialog.show("提示", "请输入5个字以上的问题描述", "确定");
                        }

                        if (isValid) {

                            getScoreFeedbackReq().setId(getTrackInfo().getId());
                            getScoreFeedbackReq().setDiscri(strComment);

                            // With no track id, the track name is folded into the description
                            // text, so the report still says which track it concerns.
                            if (TextUtils.isEmpty(getScoreFeedbackReq().getId())) {
                                getScoreFeedbackReq().setDiscri(String.format("曲谱：%s 问题：%s", getTrackInfo().getName(), strComment));
                            }

                            LogPrinter.v(String.format("%s", GsonUtils.toJson(getScoreFeedbackReq())));

                            scoreFeedback(getScoreFeedbackReq(), (state, result) -> {

                                if (state == 1) {
                                    // The lock is set on the calling thread before the worker
                                    // starts, so a second tap during the request does nothing.
                                    isReqLocked = true;
                                    getLoadingDailog().show();
                                } else if (state == 2) {

                                    // On success reqSuccess stays true, so later taps show the
                                    // success message again instead of submitting.
                                    reqSuccess = result;
                                    isReqLocked = false;
                                    getLoadingDailog().cancel();

                                    MessageDialog.show("提示", result ? "信息已收到，我们会尽快核实并处理。感谢您的反馈！" : "信息提交失败")
                                            .setOkButton("确定", (OnDialogButtonClickListener<MessageDialog>) (baseDialog, v) -> {

                                                // Only a successful submission closes the screen;
                                                // after a failure the form stays open so the user
                                                // can retry.
                                                if (result) {
                                                    new Handler().postDelayed(() -> {
                                                        finish();
                                                    }, 200);
                                                }

                                                return false;
                                            });
                                }
                            });
                        }
                    } else {
                        MessageDialog.show("提示", "请选择问题类型", "确定");
                    }
                }
            } else {
                MessageDialog.show("提示", "信息已收到，我们会尽快核实并处理。感谢您的反馈！", "确定")
                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                new Handler().postDelayed(()->{
                                    finish();
                                }, 200);

                                return false;
                            }
                        });
            }
        } else if (id == R.id.pnl_type) {
            // index is the 0-based position of the chosen entry and is stored directly as the
            // type, giving 0 to 2.
            PopMenu.show(new CharSequence[]{"图片模糊", "排版错误", "其他问题"}).show().setOnMenuItemClickListener((dialog, text, index) -> {
                getScoreFeedbackReq().setType(index);
                tvType.setText(text);

                // The note panel is hidden for type 0, which needs no description, and shown for
                // the types that require one.
                pnlNote.setVisibility(index == 0 ? View.GONE : View.VISIBLE);

                return false;
            });
        }
    }

    // Listener events: 1 = request started, 2 = request completed
    public void scoreFeedback(ScoreFeedbackReq scoreFeedbackReq, ApiModule.APIRequestListener<Boolean> listener) {
        // Event 1 runs on the caller's thread before the worker starts; event 2 runs on the worker
        // thread with the boolean returned by ApiModule.scoreFeedback.
        if (listener != null) {
            listener.onEvent(1, null);
        }

        new Thread(() -> {
            boolean result = ApiModule.scoreFeedback(scoreFeedbackReq);

            if (listener != null) {
                listener.onEvent(2, result);
            }
        }).start();
    }


    /**
     * isReqLocked is true only between the start and completion events; reqSuccess records whether
     * the last completed request succeeded.
     */
    boolean isReqLocked;
    boolean reqSuccess;

    /**
     * The getter creates an empty TrackInfo on demand, so init and the commit code never see a
     * null track, even if the extra failed to parse.
     */
    public TrackInfo getTrackInfo() {
        if(trackInfo == null){
            trackInfo = new TrackInfo();
        }

        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    /**
     * The request is created on first use and reused, so the type chosen from the menu carries
     * through to the commit.
     */
    public ScoreFeedbackReq getScoreFeedbackReq() {
        if (scoreFeedbackReq == null) {
            scoreFeedbackReq = new ScoreFeedbackReq();
        }
        return scoreFeedbackReq;
    }

    public void setScoreFeedbackReq(ScoreFeedbackReq scoreFeedbackReq) {
        this.scoreFeedbackReq = scoreFeedbackReq;
    }

}
