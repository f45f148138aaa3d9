// Stand-in for the Tuya SDK's device record (as loaded from the stand-in's data file).
package com.tuya.smart.sdk.bean;

import lombok.Getter;

@Getter
public class DeviceBean {
    private String devId;
    private String name;
    private Boolean isOnline;
}
