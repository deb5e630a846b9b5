/*
 * Keeps one app-wide LocalSettings object as a JSON string under a single fixed key. getSettings
 * returns null until something has been saved, and saveSettings replaces the whole stored object.
 */
package com.sm.sfjtp.localsetting;

import android.content.Context;
import android.text.TextUtils;

import com.fenbenia.utils.GsonUtils;
import com.sm.sp.SPHelper;
import com.sm.sfjtp.bean.setting.LocalSettings;

public class LocalSettingsHelper {
    public final static String DB_LOCAL_SETTINGS = "localSettings";

    public static LocalSettings getSettings(Context context) {
        LocalSettings settings = null;
        String data = SPHelper.dbGetString(context, DB_LOCAL_SETTINGS);
        if (!TextUtils.isEmpty(data)) {
            settings = GsonUtils.fromJson(data, LocalSettings.class);
        }
        return settings;
    }

    public static void saveSettings(Context context, LocalSettings settings) {
        SPHelper.dbSetValue(context, DB_LOCAL_SETTINGS, GsonUtils.toJson(settings));
    }
}
