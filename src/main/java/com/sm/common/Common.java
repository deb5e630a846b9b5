package com.sm.common;

import android.content.Context;
import android.os.Message;

import com.sm.utils.ActivityUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sm.sp.SPHelper;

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

	// ---- For the older page player (TrackInfoActivity, BpmSettingActivity, DisplaySettingActivity)
	// and the score creator's BlockOrderActivity.

	public static Bundle nBundle(String[] keys, Object[] values) {
		return ActivityUtils.nBundle(keys, values);
	}

	public static Intent nIntent(Bundle bundle) {
		return ActivityUtils.nIntent(bundle);
	}

	public static void startActivityForResult(Activity activity, Class cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, requestCode);
	}

	/** -1 when the key is unset. */
	public static int dbGetInt(Context context, String key) {
		return SPHelper.dbGetInt(context, key);
	}

	public static String dbGetString(Context context, String key) {
		return SPHelper.dbGetString(context, key);
	}

	public static void dbSetValue(Context context, String key, Object value) {
		SPHelper.dbSetValue(context, key, value);
	}

	/**
	 * A question answered with 确定 or 取消: the answer's message goes to handler.
	 */
	public static void msgTohandler(Context context, String title, String msg, final Message okMsg,
			final Message cancelMsg, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", (dialog, which) -> handler.sendMessage(okMsg))
				.setNegativeButton("取消", (dialog, which) -> handler.sendMessage(cancelMsg))
				.show();
	}

	public static String getResourcesString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
