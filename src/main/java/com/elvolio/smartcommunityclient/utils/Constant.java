package com.elvolio.smartcommunityclient.utils;

import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居的当前家庭及其房间
 */
public class Constant {
    /** 当前家庭 id,0 表示还没有 */
    public static long HOME_ID;
    /** 当前家庭的房间,首页按它们分页 */
    public static List<RoomBean> rooms = new ArrayList<>();
}
