// Stand-in for the Tuya activator BizBundle's listener for newly added devices.
package com.tuya.smart.activator.plug.mesosphere.api;

import java.util.List;

public interface ITuyaDeviceActiveListener {
    void onDevicesAdd(List<String> devIds);

    void onRoomDataUpdate();

    void onOpenDevicePanel(String devId);
}
