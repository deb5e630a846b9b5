/*
 * Thin getters and setters over SPHelper for two stored strings. One is a wxid, which reads as
 * null when unset. The other is a REST base domain.
 */
package com.sm.sfjtp.localsetting;

import android.content.Context;

import com.sm.sp.SPHelper;

public class SPModule {
    public final static String FIELD_REST_DOMAIN = "restdomain";
    public final static String DEFAULT_REST_DOMAIN = "http://rest.example/1/";
    public final static String FIELD_WXID = "wxid";

    public static String getWxId(Context context) {
        return SPHelper.dbGetString(context, FIELD_WXID, null);
    }

    public static void setWxId(Context context, String wxid) {
        SPHelper.dbSetValue(context, FIELD_WXID, wxid);
    }

    /**
     * Falls back to DEFAULT_REST_DOMAIN when no domain has been stored.
     */
    public static String getRestDomain(Context context) {
        return SPHelper.dbGetString(context, FIELD_REST_DOMAIN, DEFAULT_REST_DOMAIN);
    }

    public static void setRestDomain(Context context, String value) {
        SPHelper.dbSetValue(context, FIELD_REST_DOMAIN, value);
    }
}
