/*
 * Base fragment that gives each subclass an OkHttpManager and a parameter map, plus a login guard
 * that returns true when the token is missing.
 */
package com.elvolio.smartcommunityclient.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.OkHttpManager;
import com.elvolio.smartcommunityclient.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

    protected OkHttpManager okHttpManager = new OkHttpManager();
    protected Map<String, Object> map = new HashMap<>();

    /**
     * 未登录时提示并打开登录页
     *
     * @return true 表示未登录,调用方应结束本次操作
     */
    public boolean verifyToken(String token, Activity activity) {
        // Whitespace-only tokens count as missing; with a null activity the toast still shows but
        // no login screen opens.
        if (token == null || token.trim().length() == 0) {
            ToastUtil.showToast("请先登录!");
            if (activity != null) activity.startActivity(new Intent(activity, LoginActivity.class));
            return true;
        }
        return false;
    }

    /** 没有加载框可关 */
    public void hideLoad() {
    }
}
