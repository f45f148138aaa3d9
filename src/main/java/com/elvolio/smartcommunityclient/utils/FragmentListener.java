/*
 * Callbacks that the home-page fragments call on their host activity. CommunityFragment calls
 * setCoummontId after each door list update.
 */
package com.elvolio.smartcommunityclient.utils;

import com.elvolio.smartcommunityclient.bean.DoorDevsBean;

import java.util.List;

/** 首页各Fragment与HomePageActivity之间的回调 */
public interface FragmentListener {

    /** 社区页加载到的门禁列表 */
    void setCoummontId(List<DoorDevsBean.ResultDTO> result);

    /** 选中的门店id */
    void setSupermarketId(int id);

    void setStoreId(String id);
}
