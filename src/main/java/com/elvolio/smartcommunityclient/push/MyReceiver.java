/*
 * Sorts incoming JPush broadcasts by action. A registration is only logged. A custom message's
 * text is posted to EventBus as a sticky CommandBean. A received notification's alert is stored in
 * alertContent and posted as a sticky NotificationMessage, which MessageActivity subscribes to. An
 * opened notification's alert is stored the same way and then handed to MessageActivity as its
 * "msg" extra by openMyActivity.
 */
package com.elvolio.smartcommunityclient.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elvolio.smartcommunityclient.bean.CommandBean;

import org.greenrobot.eventbus.EventBus;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;
	/** The alert of the notification this broadcast carries (received or opened). */
	private String alertContent;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(TAG,"JPush 用户注册成功");
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG,"接收到推送下来的自定义消息:"
					+ bundle.getString("cn.jpush.android.MESSAGE")
					+"\n消息类型："+bundle.getString("cn.jpush.android.CONTENT_TYPE")
					+"\n消息标题："+bundle.getString("cn.jpush.android.TITLE"));
            // Posted sticky so a subscriber that registers later still gets the latest message; a
            // missing or empty message posts nothing.
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            if (!TextUtils.isEmpty(message)) {
                // 发送广播
                EventBus.getDefault().postSticky(new CommandBean(message));
            }

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG,"接受到推送下来的通知");
            // Kept in the field rather than a local because openMyActivity reads alertContent for
            // the opened case.
            alertContent = bundle.getString("cn.jpush.android.ALERT");
            if (!TextUtils.isEmpty(alertContent)) {
                // 发送广播
                EventBus.getDefault().postSticky(new NotificationMessage(alertContent));
            }

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG,"用户点击打开了通知");
			// Must be set before openMyActivity, which puts this field into the "msg" extra.
			alertContent = bundle.getString("cn.jpush.android.ALERT");
			// 打开自定义的Activity
			openMyActivity(context);
		} else {
			Log.d(TAG,"Unhandled intent-" + intent.getAction());
		}

	}

	
	private void openMyActivity(Context context) {
	    Intent i = new Intent(context, MessageActivity.class);  //自定义打开的界面
	    i.putExtra("msg", alertContent);
	    // The receiver's context is not an Activity, and starting an activity from such a context
	    // requires FLAG_ACTIVITY_NEW_TASK.
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	}
	
	
}
