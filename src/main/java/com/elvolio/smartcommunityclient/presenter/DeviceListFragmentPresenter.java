/*
 * Loads the device and group lists of the home in Constant.HOME_ID and pushes them to
 * IDeviceListFragmentView. getData reads the SDK's cached home, while getDataFromServer fetches
 * the home detail from the cloud and falls back to the cache when offline or when no home is
 * chosen yet. Every load path ends in showHome, which updates both lists, toggles the empty
 * background and calls loadFinish. Long clicks on a device or group go through one confirmation
 * dialog, and a successful action reloads from the cache.
 */
package com.elvolio.smartcommunityclient.presenter;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.utils.Constant;
import com.elvolio.smartcommunityclient.view.IDeviceListFragmentView;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表:当前家庭(Constant.HOME_ID)的设备与群组
 */
public class DeviceListFragmentPresenter {

    private final Fragment mFragment;
    private final IDeviceListFragmentView mView;

    public DeviceListFragmentPresenter(Fragment fragment, IDeviceListFragmentView view) {
        mFragment = fragment;
        mView = view;
    }

    /**
     * 从 SDK 已缓存的当前家庭取数据
     */
    public void getData() {
        // Network state only toggles the tip view here; the cached data is shown either way.
        checkNetwork();
        showHome(TuyaHomeSdk.getDataInstance().getHomeBean(Constant.HOME_ID));
    }

    /**
     * 从云端拉取当前家庭详情
     */
    public void getDataFromServer() {
        // When offline, the cached data is shown instead and loadStart is never called.
        if (!checkNetwork()) {
            getData();
            return;
        }
        mView.loadStart();
        if (Constant.HOME_ID == 0) {
            // 首页还没选定家庭:选定后经 EventCurrentHomeChange 重新加载;一个家庭都没有时去创建
            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    getData();
                    // getData runs first, so loadFinish is reached even when the user is then sent
                    // to create a home.
                    if (homeBeans.isEmpty()) mView.gotoCreateHome();
                }

                @Override
                public void onError(String errorCode, String error) {
                    getData();
                }
            });
            return;
        }
        TuyaHomeSdk.newHomeInstance(Constant.HOME_ID).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                showHome(bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // On error the lists are emptied through showHome(null) rather than kept, and
                // loadFinish still runs.
                ToastUtil.shortToast(mFragment.getContext(), errorMsg);
                showHome(null);
            }
        });
    }

    private boolean checkNetwork() {
        boolean available = NetworkUtil.isNetworkAvailable(mFragment.getContext());
        if (available) mView.hideNetWorkTipView();
        else mView.showNetWorkTipView(R.string.tuya_network_unavailable);
        return available;
    }

    private void showHome(HomeBean home) {
        // A null home becomes two new empty lists, which also selects the empty background below.
        List<DeviceBean> devices = home == null ? new ArrayList<>() : home.getDeviceList();
        List<GroupBean> groups = home == null ? new ArrayList<>() : home.getGroupList();
        mView.updateDeviceData(devices, groups);
        // The background depends on devices only, so a home with groups but no devices still shows
        // it.
        if (devices.isEmpty()) mView.showBackgroundView();
        else mView.hideBackgroundView();
        mView.loadFinish();
    }

    public void onDeviceLongClick(DeviceBean deviceBean) {
        confirm("确定删除设备 \"" + deviceBean.getName() + "\" 吗?",
                callback -> TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId()).removeDevice(callback));
    }

    public void onGroupLongClick(GroupBean groupBean) {
        confirm("确定解散群组 \"" + groupBean.getName() + "\" 吗?",
                callback -> TuyaHomeSdk.newGroupInstance(groupBean.getId()).dismissGroup(callback));
    }

    /**
     * Lets one dialog helper run either a device removal or a group dismissal, with both reporting
     * through the same result callback.
     */
    private interface Action {
        void run(IResultCallback callback);
    }

    /** 询问后执行,成功后重新加载 */
    private void confirm(String message, Action action) {
        Context context = mFragment.getActivity();
        // Without an attached activity there is no dialog and the action never runs.
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> action.run(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        ToastUtil.shortToast(mFragment.getContext(), error);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.shortToast(mFragment.getContext(), R.string.success);
                        // Reloads from the cached home, not from the server, after the removal
                        // succeeds.
                        getData();
                    }
                }))
                .show();
    }
}
