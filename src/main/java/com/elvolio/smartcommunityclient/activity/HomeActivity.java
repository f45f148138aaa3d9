/*
 * Shows two tabs, 首页 and 设备, in a ViewPager whose pages are MainFragement and DeviceListFragment;
 * setupWithViewPager takes the tab labels from getPageTitle and keeps tab and page selection in
 * step.
 */
package com.elvolio.smartcommunityclient.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.base.BaseActivity;
import com.elvolio.smartcommunityclient.fragment.DeviceListFragment;
import com.elvolio.smartcommunityclient.fragment.MainFragement;
import com.google.android.material.tabs.TabLayout;

/**
 * 智能家居:首页(房间与快捷场景)和设备两页
 */
public class HomeActivity extends BaseActivity {

    /**
     * The order must match getItem: index 0 is MainFragement and any other index is
     * DeviceListFragment; the array length also sets the page count.
     */
    private final String[] titles = {"首页", "设备"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ViewPager pager = findViewById(R.id.home_smart_pager);
        TabLayout tabs = findViewById(R.id.home_smart_tabs);
        // 旧式构造:切页时回调 setUserVisibleHint,两页靠它刷新
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it has no fragment for that position yet, so
                // newInstance does not run again on every swipe.
                return position == 0 ? MainFragement.newInstance() : DeviceListFragment.newInstance();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
    }
}
