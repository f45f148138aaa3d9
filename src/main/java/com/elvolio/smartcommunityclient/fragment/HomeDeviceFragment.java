/*
 * Shows one room's devices in a two-column grid, taken from the static Constant.rooms list at the
 * position passed to newInstance. The adapter is built and filled in onViewCreated, and tapping a
 * device opens its panel by device id.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.HomeDeviceAdapter;
import com.elvolio.smartcommunityclient.base.BaseFragment;
import com.elvolio.smartcommunityclient.utils.Constant;

/**
 * 首页设备数据
 */
public class HomeDeviceFragment extends BaseFragment {
    /**
     * Holds whichever instance newInstance created last; each call overwrites it, and onDestroy
     * clears it.
     */
    private static HomeDeviceFragment mHomeDeviceFragment;
    private View mContentView;
    private RecyclerView devicelist;
    private HomeDeviceAdapter homeDeviceAdapter;
    /**
     * Position in Constant.rooms. newInstance passes it in the arguments, so a fragment the system
     * re-creates reads the same position in onViewCreated.
     */
    private int index;

    public static Fragment newInstance(int position) {
        // Unlike DeviceListFragment, this creates a new fragment on every call, one per room page.
        HomeDeviceFragment fragment = new HomeDeviceFragment();
        mHomeDeviceFragment = fragment;
        Bundle args = new Bundle();
        args.putInt("index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_home_list, container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View setup happens here, after onCreateView has returned the inflated layout.
        index = getArguments().getInt("index");
        devicelist = mContentView.findViewById(R.id.lv_home_list);

        homeDeviceAdapter = new HomeDeviceAdapter(getActivity());
        devicelist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        devicelist.setAdapter(homeDeviceAdapter);
        homeDeviceAdapter.setItemClickListener((deviceBean, pos) -> {
            // The panel caller service is looked up on every tap, not cached.
            AbsPanelCallerService service = (AbsPanelCallerService) MicroContext.getServiceManager().findServiceByInterface(
                    AbsPanelCallerService.class.getName());
            service.goPanelWithCheckAndTip(getActivity(), deviceBean.getDevId());
        });

        // With no rooms, the adapter stays empty. Otherwise index must be below the list size, or
        // get throws IndexOutOfBoundsException. For example, with 3 rooms, position 2 shows the
        // third room's devices under its name.
        if (!Constant.rooms.isEmpty()) {
            homeDeviceAdapter.setData(Constant.rooms.get(index).getDeviceList(), Constant.rooms.get(index).getName());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeDeviceFragment = null;
    }
}
