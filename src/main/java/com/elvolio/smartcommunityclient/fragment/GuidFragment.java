/*
 * Builds a three-page onboarding pager. The inflated layout is itself the ViewPager, and one page
 * is inflated for each entry in TITLES, coloured from COLORS at the same index. Only the last page
 * shows the start button, which opens MainActivity and finishes the hosting activity.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 三个页面, 最后一页的按钮进入 MainActivity 并关闭启动页。
 */
public class GuidFragment extends Fragment {
    private static final String[] TITLES = {"智慧社区", "智能家居", "便民商城"};
    /**
     * Indexed in step with TITLES, so this array must be at least as long as TITLES or page setup
     * throws.
     */
    private static final String[] COLORS = {"#3F7FD9", "#2FA86B", "#E0383F"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_guid, container, false);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // Inflated with the pager for layout parameters but not attached; the pages are handed
            // to ViewPagerAdapter instead.
            View page = inflater.inflate(R.layout.item_guid_page, pager, false);
            page.setBackgroundColor(Color.parseColor(COLORS[i]));
            ((TextView) page.findViewById(R.id.guid_title)).setText(TITLES[i]);
            View start = page.findViewById(R.id.guid_start);
            // With three titles, only index 2 shows the button; pages 0 and 1 hide it with GONE.
            start.setVisibility(i == TITLES.length - 1 ? View.VISIBLE : View.GONE);
            start.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            });
            pages.add(page);
        }
        pager.setAdapter(new ViewPagerAdapter(pages));
        return pager;
    }
}
