package com.sm.net;

import org.apache.http.HttpResponse;

/**
 * Listener of HttpActions.postForm: its events, the reply, and the upload's progress.
 */
public interface INetWorkExtHandler {
	void onEvent(int eventCode, Object data);

	void onSuccess(HttpResponse httpResponse);

	void onProgress(long transferedBytes, long totalBytes);
}
