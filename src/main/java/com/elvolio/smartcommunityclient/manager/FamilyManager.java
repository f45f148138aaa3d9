/*
 * Process-wide holder of the selected smart-home home that announces switches on the default
 * EventBus.
 */
package com.elvolio.smartcommunityclient.manager;

import com.tuya.smart.home.sdk.bean.HomeBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前家庭;换了家庭时发出 EventCurrentHomeChange
 */
public class FamilyManager {
    private static final FamilyManager INSTANCE = new FamilyManager();
    private HomeBean currentHome;

    public static FamilyManager getInstance() {
        return INSTANCE;
    }

    public HomeBean getCurrentHome() {
        return currentHome;
    }

    public void setCurrentHome(HomeBean home) {
        // Posts only for a non-null home whose id differs from the previous one. Setting null or
        // the same id updates the field silently.
        boolean changed = home != null && (currentHome == null || currentHome.getHomeId() != home.getHomeId());
        currentHome = home;
        if (changed) {
            EventBus.getDefault().post(new EventCurrentHomeChange(home));
        }
    }
}
