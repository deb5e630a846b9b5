package com.sm.sfjtp.localsetting;

import android.content.Context;

import com.fenbenia.utils.LocalStorageHelper;

public class SPModule {
    public final static String FIELD_REST_DOMAIN = "restdomain";
    public final static String DEFAULT_RES_TDOMAIN = "http://rest.example/1/";
    public final static String FIELD_WXID = "wxid";

    /**
     * Returns null when no id has been stored.
     */
    public static String getWxId(Context context) {
        return LocalStorageHelper.dbGetString(context, FIELD_WXID, null);
    }

    public static void setWxId(Context context, String wxid) {
        LocalStorageHelper.dbSetValue(context, FIELD_WXID, wxid);
    }

    /**
     * Falls back to DEFAULT_RES_TDOMAIN when no domain has been stored.
     */
    public static String getRestDomain(Context context) {
        return LocalStorageHelper.dbGetString(context, FIELD_REST_DOMAIN, DEFAULT_RES_TDOMAIN);
    }

    public static void setRestDomain(Context context, String value) {
        LocalStorageHelper.dbSetValue(context, FIELD_REST_DOMAIN, value);
    }
}
