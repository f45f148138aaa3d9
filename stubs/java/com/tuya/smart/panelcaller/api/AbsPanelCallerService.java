// Stand-in for the Tuya panel BizBundle: checks the device or group and shows (a Toast) which panel it would open.
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.widget.Toast;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

public abstract class AbsPanelCallerService {

    public void goPanelWithCheckAndTip(Activity activity, String devId) {
        DeviceBean d = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        String tip = d == null ? "设备不存在" : !Boolean.TRUE.equals(d.getIsOnline()) ? "设备已离线: " + d.getName() : "打开设备面板: " + d.getName();
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    public void goPanelWithCheckAndTip(Activity activity, long groupId, boolean isAdmin) {
        GroupBean g = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        String tip = g == null ? "群组不存在" : "打开群组面板: " + g.getName() + (isAdmin ? " (管理员)" : " (成员)");
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }
}
