/*
 * A screen where the user types a short text and sends it to the server as feedback. A click on
 * the confirm button checks the trimmed text and posts it to handler, which starts feedBack only
 * when no request is running. feedBack calls the API on a new thread and reports the outcome back
 * through handler, which shows a result or error dialog on the main thread.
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

public class TuCaoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These codes belong to this activity's own handler, which is separate from the private
	 * handler in BaseActivity.
	 */
	final int MSG_GENRAL_ERROR = 1024;
	final int MSG_FEED_BACK = 1024 + 774;
	final int MSG_FEED_BACK_OK = 1024 + 775;

	EditText edTrackName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao);
		iniViews();
	}

	private void iniViews() {
		// Empty text keeps the title view visible but blank; only null makes CustomTitle hide it.
		getCustomTitle().setTitle("");
		getCustomTitle().setLeftButton("我要吐槽", R.drawable.se_common_left_arrow);
		// getLeftButton returns the whole left panel, so its clicks arrive with id pnl_left, which
		// onClick matches.
		getCustomTitle().getLeftButton().setOnClickListener(this);
		edTrackName = findViewById(R.id.ed_trackName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String trackName = edTrackName.getText().toString().trim();
			// Example: input "  a " trims to "a", length 1, and shows the error; "ab" is sent.
			if (trackName.length() >= 2) {
				handler.sendMessage(Common.nMessage(MSG_FEED_BACK, trackName));
			} else {
				handler.sendMessage(Common.nMessage(MSG_GENRAL_ERROR, "请输入至少2个汉字"));
			}
			break;
		case R.id.pnl_left:
			finish();
			break;
		}
	}

	/**
	 * Created with the activity on the main thread and given no Looper, so it runs on the main
	 * looper and the worker thread in feedBack can post dialogs through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FEED_BACK:
				// Drops a new request while an earlier one keeps the busy flag set.
				if (!isBusying()) {
					feedBack((String) msg.obj);
				}
				break;
			case MSG_FEED_BACK_OK:
				showDialog("信息发送成功，我们会尽快处理!", null);
				break;
			case MSG_GENRAL_ERROR:
				showDialog((String) msg.obj, null);
			}
		};
	};

	public void feedBack(final String feedBackString) {
		// Busy at once, so a second tap before the worker starts sends nothing.
		setBusying(true);
		new Thread() {
			@Override
			public void run() {
				getApp().getApi().communicateWithServer(API.API_FEED_BACK,
						new String[] { "feedBack" },
						new String[] { feedBackString },
						new IBasicInterface() {

							// event codes reported by the network layer
							@Override
							public void onEvent(int what, Exception e) {
								// 4097 sets busy, 4102 shows the exception text as an error
								// dialog, 4101 clears busy and so closes the waiting dialog; other
								// codes are ignored.
								if (what == 4097) {
									setBusying(true);
								} else if (what == 4102) {
									handler.sendMessage(Common.nMessage(
											MSG_GENRAL_ERROR, e.toString()));
								} else if (what == 4101) {
									setBusying(false);
								}
							}

							@Override
							public void onReceiveResponse(
									SVRInformation rspInfo) {
								// Both outcomes go through handler so that the dialog is built on
								// the main thread, whatever thread runs this callback.
								if (rspInfo.isSuccess()) {
									handler.sendMessage(Common.nMessage(
											MSG_FEED_BACK_OK,
											rspInfo.getResult()));
								} else {
									handler.sendMessage(Common.nMessage(
											MSG_GENRAL_ERROR,
											rspInfo.getErrorMessage()));
								}
							}
						});
			}
		}.start();
	}
}
