// Stand-in for the Tuya SDK's room record: its devices are resolved from devIds when the data loads.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class RoomBean {
    private long roomId;
    private String name;
    private List<String> devIds;
    private transient List<DeviceBean> deviceList = new ArrayList<>();
}
