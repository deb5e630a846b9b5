/*
 * Screen where the user types a track name and sends it to the server as a request. The OK button
 * trims the text and, for two or more characters, posts it to the handler, which starts qiuPu
 * unless the activity is already busy. qiuPu sends the name under the key "trackName" on a new
 * thread. The server callbacks post messages back to the handler, so dialogs are shown on the UI
 * thread.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sm.api.API;
import com.sm.common.Common;
import com.sm.net.IBasicInterface;
import com.sm.net.SVRInformation;
import com.sm.view.base.BaseActivity;

/**
 * 用户求助求应哪个曲谱
 *
 */
public class AskTrackActivity extends BaseActivity implements View.OnClickListener {
	EditText edTrackName;

	final int MSG_GENRAL_ERROR = 1024;
	final int MSG_QIUPU = 1798;
	final int MSG_QIUPU_OK = 1799;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woyaoqiupu);

		iniViews();
	}

	private void iniViews() {
		getCustomTitle().setTitle("");
		getCustomTitle().setLeftButton("我要求谱", R.drawable.se_common_left_arrow);
		getCustomTitle().getLeftButton().setOnClickListener(this);
		edTrackName = findViewById(R.id.ed_trackName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pnl_left:
			finish();
			break;
		case R.id.btn_ok:
			String trackName = edTrackName.getText().toString().trim();
			// Length is counted in characters after trim, so "ab" passes, while " a " becomes "a"
			// and gets the error dialog.
			if (trackName.length() >= 2) {
				handler.sendMessage(Common.nMessage(MSG_QIUPU,trackName));
			}else {
				handler.sendMessage(Common.nMessage(MSG_GENRAL_ERROR,"请输入至少2个汉字"));
			}

			break;
		}
	}

	/**
	 * Built on the activity's thread, so messages sent from the worker's callbacks are handled on
	 * the UI thread, where showDialog can run.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GENRAL_ERROR:
				showDialog((String)msg.obj, null);
				break;
			case MSG_QIUPU:
				// Checking the busy flag here drops a second request while one is still running.
				if (!isBusying()) qiuPu((String)msg.obj);
				break;

			case MSG_QIUPU_OK:
				showDialog("信息发送成功，我们会尽快处理!", null);
				break;
			}
		};
	};

    /**
     *求谱
     */
    public void qiuPu(final String trackName) {
        // Busy at once, so a second tap before the worker starts sends nothing.
        setBusying(true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                getApp().getApi().communicateWithServer(API.API_QIUPU, new String[]{"trackName"}, new String[]{trackName}, new IBasicInterface() {
                    @Override
                    public void onEvent(int event, Exception e) {
                        if (event == 4097) {
                            // request started
                            setBusying(true);
                        } else if (event == 4102) {
                            // request failed
                            handler.sendMessage(Common.nMessage(MSG_GENRAL_ERROR,e.toString()));
                        } else if (event == 4101) {
                            // request finished
                            setBusying(false);
                        }
                    }

                    @Override
                    public void onReceiveResponse(SVRInformation svrMsg) {
                        if (svrMsg.isSuccess()) {
							// The result travels with the message, but the handler shows a fixed
							// text and does not read it.
							handler.sendMessage(Common.nMessage(MSG_QIUPU_OK,svrMsg.getResult()));
                        } else {
                            handler.sendMessage(Common.nMessage(MSG_GENRAL_ERROR,svrMsg.getErrorMessage()));
                        }
                    }
                });
            }
        };
        thread.start();
    }
}
