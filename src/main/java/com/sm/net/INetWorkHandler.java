package com.sm.net;

import org.apache.http.HttpResponse;

public interface INetWorkHandler {
	int onStart = 1001;
	int onPause = 1002;
	int onResume = 1003;
	int onCancel = 1004;
	int onFinish = 1005;
	int onError = 1006;
	int onProgress = 1007;

	/**
	 * eventCode takes one of the constants above, with data passed alongside it.
	 */
	void onEvent(int eventCode, Object data);

	/**
	 * HttpActions hands the reply here (status 200, 401 or 403); handlers of other events need not.
	 */
	default void onSuccess(HttpResponse httpResponse) {
	}
}
