/*
 * The screen contract that DeviceListFragmentPresenter calls to push device and group lists,
 * toggle loading, network-tip and empty-background views, and open home creation.
 */
package com.elvolio.smartcommunityclient.view;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

/**
 * 设备列表页,由 DeviceListFragmentPresenter 驱动
 */
public interface IDeviceListFragmentView {
    /**
     * Devices and groups arrive together in one call, so the view can redraw both lists at once.
     */
    void updateDeviceData(List<DeviceBean> data, List<GroupBean> groupList);

    void loadStart();

    void loadFinish();

    /** @param id 提示文字的字符串资源 */
    void showNetWorkTipView(int id);

    void hideNetWorkTipView();

    void showBackgroundView();

    void hideBackgroundView();

    void gotoCreateHome();
}
