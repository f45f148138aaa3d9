/*
 * Keeps one shared instance backed by an OkHttpNetManager. It is created in a static initializer,
 * so getInstance returns it once the class is loaded. The public constructor still allows other
 * instances, each with its own network manager.
 */
package com.elvolio.smartcommunityclient.update;

import com.elvolio.smartcommunityclient.update.net.INetManager;
import com.elvolio.smartcommunityclient.update.net.OkHttpNetManager;

public class AppUpdater {
    private INetManager netManager;
    private static AppUpdater instance;

    public AppUpdater() {
        netManager = new  OkHttpNetManager();
    }

    public INetManager getNetManager() {
        return netManager;
    }

    public static AppUpdater getInstance() {
        return instance;
    }

   static{
        instance = new AppUpdater();
    }
}
