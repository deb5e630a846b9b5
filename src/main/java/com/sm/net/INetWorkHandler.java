package com.sm.net;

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
}
