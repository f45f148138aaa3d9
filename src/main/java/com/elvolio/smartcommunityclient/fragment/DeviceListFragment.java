/*
 * Shows the current home's devices and groups in two two-column grids, and acts as the view that
 * DeviceListFragmentPresenter calls back into. onCreateView builds the views, adapters and swipe
 * handling. onActivityCreated then creates the presenter and loads from the server. Later reloads
 * go through the presenter's getData, triggered by onResume, by the pager making the page visible,
 * by device activation and by EventBus home-change events. The presenter answers through
 * updateDeviceData, loadStart/loadFinish, the network-tip methods and the background-view methods.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.smart.activator.plug.mesosphere.TuyaDeviceActivatorManager;
import com.tuya.smart.activator.plug.mesosphere.api.ITuyaDeviceActiveListener;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.CommonDeviceAdapter;
import com.elvolio.smartcommunityclient.adapter.GroupDeviceAdapter;
import com.elvolio.smartcommunityclient.base.BaseActivity;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.manager.EventCurrentHomeChange;
import com.elvolio.smartcommunityclient.manager.FamilyManager;
import com.elvolio.smartcommunityclient.presenter.DeviceListFragmentPresenter;
import com.elvolio.smartcommunityclient.utils.AnimationUtil;
import com.elvolio.smartcommunityclient.utils.Constant;
import com.elvolio.smartcommunityclient.view.FamilyDropActionSheet;
import com.elvolio.smartcommunityclient.view.IDeviceListFragmentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备列表
 */
public class DeviceListFragment extends BaseFragment implements IDeviceListFragmentView {

    /**
     * One shared instance that newInstance hands out on every call until onDestroy clears it, so
     * all callers while it lives get the same fragment object.
     */
    private static DeviceListFragment mDeviceListFragment;
    private View mContentView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mNetWorkTip;
    private View mRlView;
    private RecyclerView devicelist;
    private RecyclerView grouplist;
    private View mBackgroundView;
    private CommonDeviceAdapter mCommonDeviceAdapter;
    private DeviceListFragmentPresenter mDeviceListFragmentPresenter;
    private LinearLayout mDeviceAdd;
    private TextView mFamilyName;
    private GroupDeviceAdapter groupDeviceAdapter;

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building a
     * fragment.
     */
    public static Fragment newInstance() {
        if (mDeviceListFragment == null) {
            synchronized (DeviceListFragment.class) {
                if (mDeviceListFragment == null) {
                    mDeviceListFragment = new DeviceListFragment();
                }
            }
        }
        return mDeviceListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_device_list, container, false);
        // onCreateView can run again for the same instance when its view is rebuilt, and EventBus
        // throws if an already-registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run first: initAdapter attaches adapters to the RecyclerViews it finds,
        // and initSwipeRefreshLayout uses the mSwipeRefreshLayout it assigns.
        initView();
        initAdapter();
        initSwipeRefreshLayout();
        return mContentView;
    }


    private void initView() {
        mSwipeRefreshLayout = mContentView.findViewById(R.id.swipe_container);
        mNetWorkTip = mContentView.findViewById(R.id.network_tip);
        mRlView = mContentView.findViewById(R.id.rl_list);
        devicelist = mContentView.findViewById(R.id.lv_device_list);
        grouplist = mContentView.findViewById(R.id.lv_group_list);
        mBackgroundView = mContentView.findViewById(R.id.list_background_tip);
        mDeviceAdd = mContentView.findViewById(R.id.device_add);
        mDeviceAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TuyaDeviceActivatorManager.INSTANCE.startDeviceActiveAction(getActivity());
                // The activation listener reloads through the presenter when devices are added or
                // room data changes. The presenter is looked up when the callback fires, so it
                // exists by then.
                TuyaDeviceActivatorManager.INSTANCE.addListener(new ITuyaDeviceActiveListener() {
                    @Override
                    public void onDevicesAdd(List<String> devIds) {
                        mDeviceListFragmentPresenter.getData();
                    }

                    @Override
                    public void onRoomDataUpdate() {
                        mDeviceListFragmentPresenter.getData();
                    }

                    @Override
                    public void onOpenDevicePanel(String s) {

                    }
                });
            }

        });
        mFamilyName = mContentView.findViewById(R.id.view_family_switch_text);
        // When no current home is known yet, the label keeps its layout text until an
        // EventCurrentHomeChange supplies a name.
        HomeBean homeBean = FamilyManager.getInstance().getCurrentHome();
        if (homeBean != null) {
            mFamilyName.setText(homeBean.getName());
        }
        mFamilyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyDropActionSheet actionSheet = new FamilyDropActionSheet(getContext(), view);
                actionSheet.showAtLocation(Gravity.BOTTOM, 0, 0);
            }
        });
    }


    private void initAdapter() {
        // Looked up once and captured by both the device and the group tap handlers.
        AbsPanelCallerService service = (AbsPanelCallerService) MicroContext.getServiceManager().findServiceByInterface(
                AbsPanelCallerService.class.getName());
        mCommonDeviceAdapter = new CommonDeviceAdapter(getActivity());
        devicelist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        devicelist.setAdapter(mCommonDeviceAdapter);
        mCommonDeviceAdapter.setItemClickListener((deviceBean, pos) -> {
            Log.d("TAG", "initAdapter: " +deviceBean.getDevId());
            service.goPanelWithCheckAndTip(getActivity(), deviceBean.getDevId());
        });
        // Long-press handling, such as a delete prompt, is left entirely to the presenter.
        mCommonDeviceAdapter.setItemLongClickListener((deviceBean, pos) -> mDeviceListFragmentPresenter.onDeviceLongClick(deviceBean));


        groupDeviceAdapter = new GroupDeviceAdapter(getActivity());
        grouplist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        grouplist.setAdapter(groupDeviceAdapter);
        groupDeviceAdapter.setItemClickListener(new GroupDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GroupBean groupBean) {
                Log.d("TAG", "网关id: " + groupBean.getId());
                // True only when the home for the current home id is found and reports admin
                // rights; a missing home gives false. The lookup is made twice, once for the null
                // check and once for isAdmin.
                boolean isAdmin = TuyaHomeSdk.getDataInstance().getHomeBean(getService().getCurrentHomeId()) != null &&
                        TuyaHomeSdk.getDataInstance().getHomeBean(getService().getCurrentHomeId()).isAdmin();
                service.goPanelWithCheckAndTip(getActivity(), groupBean.getId(), isAdmin);

            }


        });
        groupDeviceAdapter.setItemLongClickListener(groupBean -> mDeviceListFragmentPresenter.onGroupLongClick(groupBean));
    }

    private void initSwipeRefreshLayout() {
        // The refresh spinner cycles through these four colours.
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.google_blue),
                getResources().getColor(R.color.google_green),
                getResources().getColor(R.color.google_red),
                getResources().getColor(R.color.google_yellow)
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh fetches from the server only when the network is available.
                // Otherwise loadFinish stops the spinner that the swipe gesture started, so it
                // does not keep spinning.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    mDeviceListFragmentPresenter.getDataFromServer();
                } else {
                    loadFinish();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, after onCreateView, because the presenter's callbacks
        // assume the views already exist. The first load goes to the server, while later reloads
        // use getData.
        initPresenter();
        mDeviceListFragmentPresenter.getDataFromServer();
    }

    protected void initPresenter() {
        mDeviceListFragmentPresenter = new DeviceListFragmentPresenter(this, this);
    }

    @Override
    public void updateDeviceData(List<DeviceBean> data, List<GroupBean> groupList) {
        // Either adapter can still be null if the presenter reports before initAdapter has run;
        // that list's data is then dropped.
        if (mCommonDeviceAdapter != null) {
            mCommonDeviceAdapter.setData(data);
        }
        if (groupDeviceAdapter != null) {
            groupDeviceAdapter.setData(groupList);
        }
    }

    @Override
    public void loadStart() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void loadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetWorkTipView(int id) {
        // id is a string resource id, not literal text.
        mNetWorkTip.setText(id);
        // The slide and visibility change happen only when the tip goes from hidden to shown, so
        // repeated calls just replace the text.
        if (mNetWorkTip.getVisibility() != View.VISIBLE) {
            AnimationUtil.translateView(mRlView, 0, 0, -mNetWorkTip.getHeight(), 0,
                    300, false, null);
            mNetWorkTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNetWorkTipView() {
        // The same rule in reverse: the slide back runs only when the tip is actually being
        // hidden.
        if (mNetWorkTip.getVisibility() != View.GONE) {
            AnimationUtil.translateView(mRlView, 0, 0, mNetWorkTip.getHeight(), 0,
                    300, false, null);
            mNetWorkTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackgroundView() {
        // The empty state hides only the device grid; the group grid keeps its visibility.
        BaseActivity.setViewGone(devicelist);
        BaseActivity.setViewVisible(mBackgroundView);
    }

    @Override
    public void hideBackgroundView() {
        BaseActivity.setViewVisible(devicelist);
        BaseActivity.setViewGone(mBackgroundView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume always comes after onActivityCreated, so the presenter is not null here, unlike
        // in setUserVisibleHint and the event handler.
        mDeviceListFragmentPresenter.getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // may be called by the pager before the presenter exists
        if (isVisibleToUser && mDeviceListFragmentPresenter != null) {
            mDeviceListFragmentPresenter.getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDeviceListFragment = null;
    }

    @Override
    public void gotoCreateHome() {

    }

    /**
     * Runs on the main thread because it changes views. The null check on the presenter covers
     * events that arrive after registration in onCreateView but before onActivityCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentHomeChange(EventCurrentHomeChange event) {
        HomeBean homeBean = event.getHomeBean();
        if (homeBean == null) {
            return;
        }
        mFamilyName.setText(homeBean.getName());
        // Constant.HOME_ID is static state shared across the app, so it is updated before the
        // reload.
        Constant.HOME_ID = homeBean.getHomeId();
        if (mDeviceListFragmentPresenter != null) {
            mDeviceListFragmentPresenter.getData();
        }
    }

    /**
     * Looked up again on every call by interface name rather than cached.
     */
    private AbsBizBundleFamilyService getService() {
        return (AbsBizBundleFamilyService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
    }

}
