// Stand-in for JPush's JPushMessageReceiver: a broadcast receiver base whose default callbacks only log what arrives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("JPushMessageReceiver", "received " + intent.getAction());
    }
}
