// Stand-in for the Tuya SDK's device-group record (as loaded from the stand-in's data file).
package com.tuya.smart.sdk.bean;

import java.util.List;

import lombok.Getter;

@Getter
public class GroupBean {
    private long id;
    private String name;
    private Boolean isOnline;
    /** 组内设备 */
    private List<String> devIds;
}
