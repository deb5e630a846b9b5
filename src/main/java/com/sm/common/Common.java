package com.sm.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.sm.sp.SPHelper;
import com.sm.utils.ActivityUtils;
import com.sm.utils.DateTimeUtils;

import java.io.File;

/**
 * Shared helpers: messages for the screens' handlers, bundles and intents, resource lookups,
 * stored values, dialogs and the version code. Bundles, dates and stored values go through
 * com.sm.utils.ActivityUtils, DateTimeUtils and com.sm.sp.SPHelper.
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
		msgTohandler(context, title, msg, "确定", "取消", okMsg, cancelMsg, handler);
	}

	public static String getResourcesString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String getDateTime(String format) {
		return DateTimeUtils.formatDateTime(format);
	}

	/**
	 * The app's versionCode; 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void startActivity(Context context, Class activity) {
		ActivityUtils.startActivity(context, activity);
	}

	/**
	 * A question with two answers: the chosen one's message goes to handler. It can't be dismissed
	 * without an answer.
	 */
	public static void msgTohandler(Context context, String title, String msg, String okText, String cancelText,
			final Message okMsg, final Message cancelMsg, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okText, (dialog, which) -> handler.sendMessage(okMsg))
				.setNegativeButton(cancelText, (dialog, which) -> handler.sendMessage(cancelMsg))
				.show();
	}

	/**
	 * Hands the APK at path to the system installer (through the app's FileProvider); newTask
	 * starts the installer in a task of its own.
	 */
	public static void installAPK(Context context, String path, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, "com.sm.sfjtp.fileprovider", new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
