/*
 * Starts activities with String extras or a Bundle and builds Intents and Bundles from parallel
 * key and value arrays. Each String-extra startActivity overload delegates to the five-argument
 * form, where -9999 means no result is wanted. nIntent wraps nBundle, whose Object-array form
 * chooses the Bundle put method by each value's runtime type.
 */
package com.sm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.Serializable;

public class ActivityUtils {
    //启动Activity
    public static void startActivity(Context c, Class activity, String[] keys, String[] values, int requestCode) {
        Intent intent = new Intent(c, activity);
        // values must be at least as long as keys; a null keys array adds no extras.
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                intent.putExtra(keys[i], values[i]);
            }
        }
        // Any code other than -9999 requires c to be an Activity: with requestCode 1 and an
        // Application context, the cast throws ClassCastException.
        if (requestCode == -9999) {
            c.startActivity(intent);
        } else {
            ((Activity) c).startActivityForResult(intent, requestCode);
        }
    }

    //启动Activity
    public static void startActivity(Context c, Class activity, String[] keys, String[] values) {
        startActivity(c, activity, keys, values, -9999);
    }

    //启动
    public static void startActivity(Context c, Class activity, String key, String value) {
        startActivity(c, activity, new String[]{key}, new String[]{value}, -9999);
    }

    //启动Activity
    public static void startActivity(Context c, Class activity) {
        startActivity(c, activity, null, null, -9999);
    }

    public static void startActivity(Context c, Class activity, Bundle bundle) {
        Intent intent = new Intent(c, activity);
        if (bundle != null)
            intent.putExtras(bundle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(c instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        c.startActivity(intent);
    }

    public static Intent nIntent(String key, Object o) {
        Intent intent = new Intent();
        intent.putExtras(nBundle(key, o));
        return intent;
    }

    public static Intent nIntent(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    public static Bundle nBundle(String key, Object o) {
        // Passing an Object array selects the type-dispatching overload, not the String-only one.
        return nBundle(new String[]{key}, new Object[]{o});
    }

    public static Bundle nBundle(String[] keys, String[] values) {
        Bundle bundle = new Bundle();
        // Pairs by index, so values must be at least as long as keys.
        int len = keys.length;
        for (int i = 0; i < len; i++) {
            bundle.putString(keys[i], values[i]);
        }
        return bundle;
    }

    public static Bundle nBundle(String[] keys, Object[] values) {
        Bundle bundle = new Bundle();
        int len = keys.length;
        for (int i = 0; i < len; i++) {
            Object obj = values[i];
            // String is tested before the Serializable fallback, so it is stored as a String, not
            // as a Serializable.
            if (obj instanceof String) {
                bundle.putString(keys[i], (String) values[i]);
            } else if (obj instanceof Integer) {
                bundle.putInt(keys[i], (Integer) obj);
            } else if (obj instanceof Boolean) {
                bundle.putBoolean(keys[i], (Boolean) obj);
            } else if (obj instanceof Long) {
                bundle.putLong(keys[i], (Long) obj);
            } else if (obj instanceof String[]) {
                bundle.putStringArray(keys[i], (String[]) obj);
            } else if (obj instanceof int[]) {
                bundle.putIntArray(keys[i], (int[]) obj);
            } else if (obj instanceof Bitmap) {
                bundle.putParcelable(keys[i], (Bitmap) obj);
            } else {
                // An unmatched value is stored as Serializable; null also ends up here as a null
                // entry, and a non-Serializable object fails the cast.
                bundle.putSerializable(keys[i], (Serializable) obj);
            }
        }
        return bundle;
    }
}
