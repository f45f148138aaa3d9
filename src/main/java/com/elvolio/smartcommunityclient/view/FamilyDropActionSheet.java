/*
 * A full-width popup that lists the user's homes and switches the current home. The constructor
 * starts an asynchronous Tuya home-list query, and the callback adds one row per home, marking the
 * current one by id, followed by a cancel row. On an error it adds a single row with the error
 * text. Tapping a home runs choose, which stores the id and name in Tuya preferences, tells the
 * family biz-bundle service, updates FamilyManager and dismisses the popup.
 */
package com.elvolio.smartcommunityclient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvolio.smartcommunityclient.manager.FamilyManager;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.List;

/**
 * 切换家庭:列出用户的家庭,选中的成为当前家庭
 */
public class FamilyDropActionSheet extends PopupWindow {

    /**
     * The view the popup is shown against when the three-argument showAtLocation is used.
     */
    private final View anchor;
    /**
     * A vertical container that holds every row. It stays empty until the home query answers.
     */
    private final LinearLayout list;

    public FamilyDropActionSheet(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The query starts in the constructor and its rows are appended later. If the popup is
        // shown first, it opens empty and grows when the result arrives.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                HomeBean current = FamilyManager.getInstance().getCurrentHome();
                for (HomeBean home : homeBeans) {
                    // Homes are matched by id, not by name, so two homes with the same name are
                    // still told apart. With no current home, no row is marked.
                    boolean selected = current != null && current.getHomeId() == home.getHomeId();
                    addRow(home.getName() + (selected ? "  ✓" : ""), selected ? "#E0383F" : "#333333", v -> choose(home));
                }
                // The cancel row is added only after all home rows, so it is always last.
                addRow("取消", "#999999", v -> dismiss());
            }

            @Override
            public void onError(String errorCode, String error) {
                // The error text itself becomes a row, and tapping it just closes the popup.
                addRow(error, "#999999", v -> dismiss());
            }
        });
    }

    private void addRow(String text, String color, View.OnClickListener listener) {
        TextView row = new TextView(list.getContext());
        // 16 dp is converted to pixels with the screen density. At density 3.0 each side gets 48
        // px of padding.
        int pad = (int) (16 * list.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor(color));
        row.setOnClickListener(listener);
        list.addView(row);
    }

    public void showAtLocation(int gravity, int x, int y) {
        // Shows the popup in the anchor's window, with gravity and offsets as the platform
        // showAtLocation defines them.
        showAtLocation(anchor, gravity, x, y);
    }

    /** 记下并切换当前家庭(首页下次加载也用它) */
    private void choose(HomeBean home) {
        // The id and name are stored first so later loads can find the chosen home even if the
        // service below is not present.
        PreferencesUtil.set("homeId", home.getHomeId());
        PreferencesUtil.set("homeName", home.getName());
        AbsBizBundleFamilyService service = (AbsBizBundleFamilyService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        // The service lookup can return null, and then only the stored values and FamilyManager
        // are updated.
        if (service != null) service.shiftCurrentFamily(home.getHomeId(), home.getName());
        FamilyManager.getInstance().setCurrentHome(home);
        dismiss();
    }
}
