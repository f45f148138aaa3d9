/*
 * Thin wrappers over android.util.Log. Each message goes through String.valueOf, so a null message
 * is logged as the text "null".
 */
package com.elvolio.smartcommunityclient.utils;

/** 日志,同android.util.Log */
public class Log {

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }
}
