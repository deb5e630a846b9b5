/*
 * Form for requesting a new track by name, author, comment and email, with the name prefilled from
 * the "name" intent extra. Commit needs only a non-empty trimmed name. It calls tabRequest, which
 * signals start at once and completion from a worker thread, and the isReqLocked flag ignores
 * further commits between the two. On success, confirming the result dialog closes the screen
 * after 200 ms; on failure the form stays open for another try.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.sm.sfjtp.api.ApiModule;
import com.sm.sfjtp.views.BaseActivity;

import java.util.regex.Pattern;

public class TabRequestActivity extends BaseActivity {

    EditText edName, edAuthor, edComment, edEmail;

    String trackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabrequest);
        edName = findViewById(R.id.ed_name);
        edAuthor = findViewById(R.id.ed_author);
        edEmail = findViewById(R.id.ed_email);
        edComment = findViewById(R.id.ed_comment);

        setTrackName(getIntent().getStringExtra("name"));

        init();
    }

    public void init() {
        edName.setText(getTrackName());

    }

    public void onBackClick(View view){
        finish();
    }

    public void onViewsClick(View view) {

        int id = view.getId();
        // While a request is pending, the lock makes taps on commit do nothing, with no message
        // shown.
        if (id == R.id.btn_commit && !isReqLocked) {

            String strName = edName.getText().toString().trim();
            String strAuthor = edAuthor.getText().toString().trim();
            String strEmail = edEmail.getText().toString().trim();
            String strComment = edComment.getText().toString().trim();

            // Only the name is required; author, comment and email are sent as typed and may be
            // empty.
            if(!TextUtils.isEmpty(strName)){
                tabRequest(strName, strAuthor, strComment, strEmail, (state, success) -> {
                    if (state == 1) {
                        isReqLocked = true;
                        getLoadingDailog().show();
                    } else if (state == 2) {
                        isReqLocked = false;
                        getLoadingDailog().cancel();

                        MessageDialog.show("提示", success ? "信息提交成功，我们会尽快安排制作！" : "信息提交失败")
                                .setOkButton("确定", new OnDialogButtonClickListener<MessageDialog>() {
                                    @Override
                                    public boolean onClick(MessageDialog baseDialog, View v) {

                                        // The screen is closed only after a success, with a 200 ms
                                        // delay after the dialog's OK button is pressed.
                                        if(success){
                                            new Handler().postDelayed(()->{
                                                finish();
                                            }, 200);
                                        }

                                        return false;
                                    }
                                });
                    }
                });
            }else{
                MessageDialog.show("提示", "请输入曲谱名称", "确定");
            }
        }
    }

    // Listener events: 1 = request started, 2 = request completed
    public void tabRequest(String name, String author, String comment, String email, ApiModule.APIRequestListener<Boolean> listener) {
        // Event 1 is delivered synchronously so the caller can lock before the worker thread
        // begins; event 2 carries the boolean from ApiModule.tabRequest.
        if (listener != null) {
            listener.onEvent(1, null);
        }

        new Thread(() -> {
            boolean result = ApiModule.tabRequest(name, author, comment, email);

            if (listener != null) {
                listener.onEvent(2, result);
            }
        }).start();
    }

    public boolean isValidEmail(String email) {
        boolean result = false;
        if (!TextUtils.isEmpty(email)) {
            String regex = "^(.+)@(.+)$";
            Pattern pattern = Pattern.compile(regex);
            result = pattern.matcher(email).matches();
        }

        return result;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    /**
     * True from the start event until the completion event of the current request.
     */
    boolean isReqLocked;
}
