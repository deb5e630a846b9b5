/*
 * Stores settings for each id as JSON strings in the SPHelper key-value store. Each key is the
 * prefix, an underscore and the id, so id 42 maps to localImageScoreSettings_42. A read returns
 * null when the key is missing or holds an empty string, and otherwise returns the object parsed
 * by Gson.
 */
package com.sm.sfjtp.localsetting;

import android.content.Context;
import android.text.TextUtils;

import com.fenbenia.utils.GsonUtils;
import com.sm.sp.SPHelper;
import com.sm.sfjtp.bean.setting.LocalImagePlayerSettings;
import com.sm.sfjtp.bean.setting.LocalImageScoreSettings;

public class LocalImageScoreSettingsHelper {
    public final static String PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD = "localImageScoreSettings";

    public static LocalImageScoreSettings getSettings(Context context, String id) {
        LocalImageScoreSettings settings = null;
        String data = SPHelper.dbGetString(context, String.format("%s_%s", PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD, id));
        if (!TextUtils.isEmpty(data)) {
            settings = GsonUtils.fromJson(data, LocalImageScoreSettings.class);
        }
        return settings;
    }

    /**
     * Reads the same key as the typed overload but parses the JSON into any class, which lets
     * LocalImagePlayerSettings entries be loaded too.
     */
    public static <T> T getSettings(Context context, String id, Class<T> clazz) {
        T t = null;
        String data = SPHelper.dbGetString(context, String.format("%s_%s", PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD, id));
        if (!TextUtils.isEmpty(data)) {
            t = GsonUtils.fromJson(data, clazz);
        }
        return t;
    }

    public static void saveSettings(Context context, LocalImageScoreSettings settings) {
        SPHelper.dbSetValue(context, String.format("%s_%s", PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD, settings.getId()), GsonUtils.toJson(settings));
    }

    /**
     * Uses the same key format as the score-settings overload, so the two kinds of settings stored
     * under one id overwrite each other. The settings must not be null because getId is called on
     * them.
     */
    public static void saveSettings(Context context, LocalImagePlayerSettings settings) {
        SPHelper.dbSetValue(context, String.format("%s_%s", PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD, settings.getId()), GsonUtils.toJson(settings));
    }

    public static void deleteSettings(Context context, String id) {
        SPHelper.dbDelete(context, String.format("%s_%s", PREFIX_LOCAL_IMAGESCORE_SETTINGS_FIELD, id));
    }
}
