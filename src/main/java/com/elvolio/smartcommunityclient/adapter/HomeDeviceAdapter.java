/*
 * Device cards for one room: the two-argument setData stores the room name as the card prefix
 * before the inherited setData copies the list and refreshes, so the new prefix shows on the same
 * redraw.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * 首页某个房间的设备卡片
 */
public class HomeDeviceAdapter extends CommonDeviceAdapter {

    public HomeDeviceAdapter(Context context) {
        super(context);
    }

    public void setData(List<DeviceBean> data, String roomName) {
        prefix = roomName;
        setData(data);
    }
}
