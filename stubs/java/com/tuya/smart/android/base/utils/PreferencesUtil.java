// Stand-in for the Tuya SDK's PreferencesUtil: the app's default SharedPreferences, so clear() (the app's "token失效" paths) clears the sign-in.
package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static SharedPreferences sp;

    /** TuyaHomeSdk.init 调用 */
    public static void init(Context context) {
        sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void set(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void set(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void clear() {
        sp.edit().clear().apply();
    }
}
