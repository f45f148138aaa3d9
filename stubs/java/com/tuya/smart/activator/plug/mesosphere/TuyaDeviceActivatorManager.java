// Stand-in for the Tuya activator BizBundle: shows what it would open, pairs the data file's next new device into the current home and reports it to the listeners.
package com.tuya.smart.activator.plug.mesosphere;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tuya.smart.activator.plug.mesosphere.api.ITuyaDeviceActiveListener;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TuyaDeviceActivatorManager {
    public static final TuyaDeviceActivatorManager INSTANCE = new TuyaDeviceActivatorManager();
    private final List<ITuyaDeviceActiveListener> listeners = new ArrayList<>();

    public void addListener(ITuyaDeviceActiveListener listener) {
        listeners.add(listener);
    }

    /** 配网页:设备加入家庭服务给出的当前家庭 */
    public void startDeviceActiveAction(Activity activity) {
        AbsBizBundleFamilyService family = (AbsBizBundleFamilyService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        DeviceBean d = TuyaHomeSdk.addNewDevice(family == null ? 0 : family.getCurrentHomeId());
        Toast.makeText(activity, d == null ? "打开设备配网: 未发现新设备" : "打开设备配网: 已添加 " + d.getName(), Toast.LENGTH_SHORT).show();
        // 配网页关闭时回报,之后不再持有这些监听(调用方每次打开都重新添加)
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ITuyaDeviceActiveListener> list = new ArrayList<>(listeners);
            listeners.clear();
            if (d != null) for (ITuyaDeviceActiveListener l : list) l.onDevicesAdd(Collections.singletonList(d.getDevId()));
        });
    }
}
