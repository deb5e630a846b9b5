package com.sm.common;

import android.content.Context;
import android.os.Message;

import com.sm.utils.ActivityUtils;

/**
 * The older screens' shared helpers: messages for their handlers and resource lookups. Where the
 * current app has the logic (com.sm.utils.ActivityUtils, DateTimeUtils, com.sm.sp.SPHelper),
 * these delegate to it.
 */
public class Common {

	public static Message nMessage(int what) {
		return nMessage(what, null);
	}

	public static Message nMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	/**
	 * The value goes into the message's data Bundle under key.
	 */
	public static Message nMessage(int what, String key, Object value) {
		Message msg = nMessage(what);
		msg.setData(ActivityUtils.nBundle(key, value));
		return msg;
	}

	public static String getResourcesString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
