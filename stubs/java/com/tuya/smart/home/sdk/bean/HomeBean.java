// Stand-in for the Tuya SDK's home record: rooms, devices, groups and (stand-in only) its scenes.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class HomeBean {
    private long homeId;
    private String name;
    private boolean admin;
    private List<RoomBean> rooms = new ArrayList<>();
    private List<DeviceBean> deviceList = new ArrayList<>();
    private List<GroupBean> groupList = new ArrayList<>();
    private List<SceneBean> scenes = new ArrayList<>();
}
