/*
 * Base activity that gives each subclass its own OkHttpManager and a mutable parameter map, plus
 * helpers that hide or show a view and ignore a null view.
 */
package com.elvolio.smartcommunityclient.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvolio.smartcommunityclient.utils.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    protected OkHttpManager okHttpManager = new OkHttpManager();
    protected Map<String, Object> map = new HashMap<>();

    public static void setViewGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void setViewVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
