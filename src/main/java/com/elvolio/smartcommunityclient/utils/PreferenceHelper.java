/*
 * Static getters and setters for strings, ints and booleans. All of them read and write the app's
 * default SharedPreferences file through the application singleton.
 */
package com.elvolio.smartcommunityclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvolio.smartcommunityclient.base.MyApplication;

/**
 * 本地存储(应用默认的SharedPreferences文件:包名_preferences)
 */
public class PreferenceHelper {

    /**
     * The file is looked up on every call through MyApplication.getInstance(), so the helper can
     * be used only after the application object exists.
     */
    private static SharedPreferences sp() {
        MyApplication app = MyApplication.getInstance();
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** 未保存时返回null */
    public static String getValue(String key) {
        return sp().getString(key, null);
    }

    public static void putValue(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate getValue sees the new value.
        sp().edit().putString(key, value).apply();
    }

    /** 未保存时返回-1 */
    public static int getIntValue(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return sp().getInt(key, -1);
    }

    public static void putIntValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        // A missing key reads as false, the same as an explicitly stored false.
        return sp().getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
