/*
 * Starts an activity and, when a window token is given, checks 500 ms later on the main thread
 * whether the named activity is on top according to CustomActivityManager. If it is not on top, a
 * guide dialog offers "去设置" (which only shows a toast) or "下次提醒" (which dismisses it). The lazily
 * created singleton holds the class name and the one pending check, so each new start replaces the
 * previous check. The dialog is built once on the application context and reused.
 */
package com.elvolio.smartcommunityclient.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvolio.smartcommunityclient.base.MyApplication;

/**
 * 自启动检测工具类
 */

public class ActivityStartCheckUtils {
    private static ActivityStartCheckUtils instance;
    private PermissionGuideDialog mDialog;
    private String mClassName;
    private IBinder mToken;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int TIME_DELAY = 500;
    private boolean mPostDelayIsRunning;
    private ActivityStartCheckUtils() {}

    public static ActivityStartCheckUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityStartCheckUtils.class) {
                if (instance == null) {
                    instance = new ActivityStartCheckUtils();
                }
            }
        }
        return instance;
    }

    public void startActivity(Context context, Intent intent, String className, IBinder token) {
        // A null context or intent, or an empty className, starts nothing and schedules no check.
        if (context == null || intent == null || TextUtils.isEmpty(className)) {
            return;
        }
        context.startActivity(intent);
        // Without a token the activity is still started, but no on-top check is scheduled.
        if (token == null) {
            return;
        }
        mToken = token;
        mClassName = className;
        // Cancels the pending check so only the latest className is checked; mClassName was
        // already overwritten above.
        if (mPostDelayIsRunning) {
            mHandler.removeCallbacks(mRunnable);
        }
        mPostDelayIsRunning = true;
        mHandler.postDelayed(mRunnable, TIME_DELAY);
    }
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a startActivity call made after this point schedules a fresh check
            // instead of cancelling.
            mPostDelayIsRunning = false;
            if (!isActivityOnTop()) {
                Context applicationContext = MyApplication.getInstance().getApplicationContext();
                if (applicationContext != null) {
                    if (mDialog == null) {
                        // Created on the first failed check only; later checks reuse it and set
                        // its texts and listener again.
                        mDialog = new PermissionGuideDialog(applicationContext);
                    }
                    mDialog.setTitle("智多云社区APP提示");
                    mDialog.setNegative("下次提醒");
                    mDialog.setPositive("去设置");
                    mDialog.setCancelable(false);
                    mDialog.setBottomListener(new PermissionGuideDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            startSettings();
                        }

                        @Override
                        public void onNegativeClick() {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
            }
        }
    };

    private boolean isActivityOnTop() {
        String topActivity = CustomActivityManager.getTopActivity();
        // Substring match: a top name "com.x.ui.MainActivity" contains "MainActivity" and counts
        // as on top, while an empty or null top name counts as not on top and leads to the dialog.
        return !TextUtils.isEmpty(topActivity) && topActivity.contains(mClassName);
    }

    private void startSettings() {
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), "去设置权限",
                Toast.LENGTH_SHORT).show();
    }
}
