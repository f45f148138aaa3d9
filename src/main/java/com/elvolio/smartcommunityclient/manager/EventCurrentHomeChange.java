/*
 * Immutable EventBus payload carrying the newly selected home. FamilyManager posts it only when
 * the home id actually changes.
 */
package com.elvolio.smartcommunityclient.manager;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * 当前家庭已切换(EventBus)
 */
public class EventCurrentHomeChange {
    private final HomeBean homeBean;

    public EventCurrentHomeChange(HomeBean homeBean) {
        this.homeBean = homeBean;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }
}
