/*
 * Completion callback with a success flag and the OkHttp request and response.
 */
package com.sm.sfjtp.inter;

import okhttp3.Request;
import okhttp3.Response;

public interface OnResultCallback {
      void onResult(boolean succ, Request request, Response response);
}
