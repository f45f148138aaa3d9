/*
 * Subclasses JPush's JPushMessageReceiver without overriding any of its callbacks.
 */
package com.elvolio.smartcommunityclient.push;

import android.app.NotificationManager;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushReceiver extends JPushMessageReceiver {
	private NotificationManager nm;
}
