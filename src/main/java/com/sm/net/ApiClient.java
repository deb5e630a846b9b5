package com.sm.net;

import android.content.Context;

import com.sm.sfjtp.localsetting.SPModule;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * The form-post API as the screens call it (SfjtpApplication.getApi()): each call
 * posts to SPModule's rest domain + the API path through HttpActions, and APIAnalysis reads the
 * reply {success, error, result}; files are fetched with a GET. Calls block, so callers run them
 * on a worker thread.
 */
public class ApiClient {
	private final Context context;
	private final HttpActions httpActions;
	private final APIAnalysis analysis = new APIAnalysis();

	public ApiClient(Context context) {
		this.context = context;
		this.httpActions = new HttpActions(context);
	}

	private String url(String api) {
		return SPModule.getRestDomain(context) + api;
	}

	/**
	 * Passes HttpActions' error (4102) on to callBack as 1006; the reply goes to onSuccess.
	 */
	private abstract static class ErrorPassing implements INetWorkHandler {
		private final INetWorkHandler callBack;

		ErrorPassing(INetWorkHandler callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onEvent(int eventCode, Object data) {
			if (eventCode == 4102)
				callBack.onEvent(INetWorkHandler.onError, data);
		}
	}

	/**
	 * Reports 1005 with the reply read (null when the body holds no reply) or 1006 with the error.
	 */
	public void communicateWithServer(final String api, String[] keys, String[] vals, final INetWorkHandler callBack) {
		httpActions.post(url(api), keys, vals, new ErrorPassing(callBack) {
			@Override
			public void onSuccess(HttpResponse httpResponse) {
				callBack.onEvent(INetWorkHandler.onFinish,
						analysis.parse(api, HttpActions.extractexJSONObject(httpResponse)));
			}
		});
	}

	/**
	 * Passes on HttpActions' events 4097, 4102 and 4101, and the reply read to onReceiveResponse;
	 * a body that holds no reply is a 4102.
	 */
	public void communicateWithServer(final String api, String[] keys, String[] vals, final IBasicInterface callBack) {
		httpActions.post(url(api), keys, vals, new INetWorkHandler() {
			@Override
			public void onEvent(int eventCode, Object data) {
				callBack.onEvent(eventCode, (Exception) data);
			}

			@Override
			public void onSuccess(HttpResponse httpResponse) {
				SVRInformation svr = analysis.parse(api, HttpActions.extractexJSONObject(httpResponse));
				if (svr == null)
					callBack.onEvent(4102, new UException("服务器返回的数据无法识别"));
				else
					callBack.onReceiveResponse(svr);
			}
		});
	}

	/**
	 * Saves the file at url to savePath: 1005 with the path, or 1006 with the error.
	 */
	public void downloadFile(String url, final String savePath, final INetWorkHandler callBack) {
		httpActions.get(url, new ErrorPassing(callBack) {
			@Override
			public void onSuccess(HttpResponse httpResponse) {
				try (FileOutputStream out = new FileOutputStream(savePath)) {
					httpResponse.getEntity().writeTo(out);
				} catch (IOException e) {
					callBack.onEvent(INetWorkHandler.onError, e);
					return;
				}
				callBack.onEvent(INetWorkHandler.onFinish, savePath);
			}
		});
	}
}
