/*
 * Keeps a service alive by both starting it and binding it through the application context, which
 * outlives any single activity. BOUND holds one connection per service class. Repeat calls start
 * the service again but never bind it twice, and a disconnect removes the entry so that the next
 * call binds anew.
 */
package com.elvolio.smartcommunityclient.linephone.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvolio.smartcommunityclient.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

/** 常驻服务:用 Application 启动并绑定服务,绑定保持服务不被回收 */
public final class DaemonEnv {
    private static final Map<Class<? extends Service>, ServiceConnection> BOUND = new HashMap<>();

    private DaemonEnv() {
    }

    public static void startServiceMayBind(final Class<? extends Service> serviceClass) {
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, serviceClass);
        try {
            context.startService(intent);
        } catch (Exception e) {
            //后台时不允许启动服务,绑定仍会创建它
            e.printStackTrace();
        }
        if (BOUND.containsKey(serviceClass)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                BOUND.remove(serviceClass);
            }
        };
        // The connection is recorded only when bindService returns true, so a failed bind is tried
        // again on the next call instead of being treated as bound.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            BOUND.put(serviceClass, connection);
        }
    }
}
