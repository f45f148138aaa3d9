/*
 * Shows a short toast through the application context, so callers need no Activity and the call
 * works from any screen.
 */
package com.elvolio.smartcommunityclient.utils;

import android.widget.Toast;

import com.elvolio.smartcommunityclient.base.MyApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
