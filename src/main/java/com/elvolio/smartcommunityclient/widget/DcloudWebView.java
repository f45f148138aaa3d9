/*
 * A WebView that turns on JavaScript and DOM storage when it is built, and offers one call to
 * clear its cache, history and form data.
 */
package com.elvolio.smartcommunityclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** 设备配网H5页用的WebView:开启JavaScript与DOM存储 */
public class DcloudWebView extends WebView {

    public DcloudWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DcloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage enables the page's localStorage and sessionStorage, which are off by
        // default.
        settings.setDomStorageEnabled(true);
    }

    /** 清除缓存与历史记录 */
    public void clearWebViewCache() {
        // Passing true also deletes the cached files on disk, not only the in-memory resources.
        clearCache(true);
        clearHistory();
        // Clears saved form autofill data as well.
        clearFormData();
    }
}
