/*
 * Reads and writes SharedPreferences values, by default in the file named by defaultDBName and
 * otherwise in a named file, always opened in MODE_PRIVATE. Each typed getter wraps its key and
 * class in one-element arrays and goes through dbGetValue, which picks the read method by the
 * declared class. Each setter goes through the array form of dbSetValue, which picks the put
 * method by the runtime type of each value.
 */
package com.sm.sp;

import android.content.Context;
import android.content.SharedPreferences;

//Shared preference
public class SPHelper {
    /**
     * Public and not final, so reassigning it redirects every default-file read, write and delete.
     */
    public static String defaultDBName = "health2.settings";

    public static String dbGetString(Context context, String key) {
        // The null default is wrapped as a one-element array, so an absent key reads as null.
        return dbGetString(context, key, null);
    }

    public static String dbGetString(Context context, String key, String defaultValue) {
        return (String) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{String.class}, defaultValue)[0];
    }

    /**
     * There is no default parameter, and the Long branch ignores defaults anyway, so an absent key
     * reads as -1.
     */
    public static long dbGetLong(Context context, String key) {
        return (long) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{Long.class})[0];
    }

    public static int dbGetInt(Context context, String key) {
        // Absent key gives -1 because no default array is passed.
        return (int) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{Integer.class})[0];
    }

    public static int dbGetInt(Context context, String key, int defaultValue) {
        return (int) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{Integer.class}, defaultValue)[0];
    }

    public static boolean dbGetBoolean(Context context, String key) {
        // Absent key gives false.
        return (boolean) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{Boolean.class})[0];
    }

    public static boolean dbGetBoolean(Context context, String key, boolean defaultValue) {
        return (boolean) dbGetValue(context, defaultDBName, new String[]{key},
                new Class[]{Boolean.class}, defaultValue)[0];
    }

    /**
     * keys and classType are paired by index, and classType must be at least as long as keys.
     * defaultValue[i] is used only when the array has more than i entries. Example: keys {a,b},
     * types {Integer,Boolean}, defaults {5} reads a with default 5 and b with default false.
     */
    public static Object[] dbGetValue(Context context, String localDB, String[] keys, Class[] classType, Object... defaultValue) {
        int keyLen = keys.length;
        Object[] returnData = new Object[keyLen];
        SharedPreferences sp = context.getSharedPreferences(localDB, Context.MODE_PRIVATE);
        for (int i = 0; i < keyLen; i++) {
            if (classType[i].equals(Integer.class)) {
                // The default must be an Integer, since it is cast to int.
                returnData[i] = sp.getInt(keys[i], ((defaultValue != null && defaultValue.length > 0 && defaultValue.length > i) ? (int) defaultValue[i] : -1));
            } else if (classType[i].equals(Long.class)) {
                // Any supplied default is ignored here; an absent key always yields -1.
                returnData[i] = sp.getLong(keys[i], -1);
            } else if (classType[i].equals(Boolean.class)) {
                returnData[i] = ((defaultValue != null && defaultValue.length > 0 && defaultValue.length > i) ? sp.getBoolean(keys[i], (Boolean) defaultValue[i]) : sp.getBoolean(keys[i], false));
            } else {
                returnData[i] = ((defaultValue != null && defaultValue.length > 0 && defaultValue.length > i) ? sp.getString(keys[i], (String) defaultValue[i]) : sp.getString(keys[i], null));
            }
        }
        return returnData;
    }

    public static void dbSetValue(Context context, String key, Object keyValue) {
        dbSetValue(context, defaultDBName, new String[]{key}, new Object[]{keyValue});
    }

    public static void dbSetValue(Context context, String db, String key, Object keyValue) {
        dbSetValue(context, db, new String[]{key}, new Object[]{keyValue});
    }

    public static void dbSetValue(Context context, String[] keys, Object[] keyValue) {
        dbSetValue(context, defaultDBName, keys, keyValue);
    }

    public static void dbSetValue(Context context, String localDB, String[] keys, Object[] keyValue) {
        // A null file name falls back to defaultDBName.
        SharedPreferences.Editor editor = context.getSharedPreferences(localDB == null ? defaultDBName : localDB, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keys.length; i++) {
            if (keyValue[i] instanceof String) {
                editor.putString(keys[i], (String) keyValue[i]);
            } else if (keyValue[i] instanceof Integer) {
                editor.putInt(keys[i], (Integer) keyValue[i]);
            } else if (keyValue[i] instanceof Long) {
                editor.putLong(keys[i], (Long) keyValue[i]);
            } else if (keyValue[i] instanceof Boolean) {
                editor.putBoolean(keys[i], (Boolean) keyValue[i]);
            } else {
                // A null value matches none of the instanceof checks and lands here; putString
                // with null removes the key.
                editor.putString(keys[i], (String) keyValue[i]);
            }
            // Commits once per key, so each entry is written synchronously before the next is
            // added.
            editor.commit();
        }
    }

    public static void dbDelete(Context context, String key) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(defaultDBName, Context.MODE_PRIVATE);
        // Removing an absent key leaves the file unchanged.
        prefs.edit().remove(key).commit();
    }

    public static void dbDelete(Context context, String dbName, String key) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }
}
