package com.elvolio.smartcommunityclient.tool;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 打开文件参数回调
 */
public interface OpenFileChooserCallBack {
    /**
     * 文件选择5.0以后的回调
     */
    void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * 5.0以前的回调
     */
    void openFileChooserCallBack(ValueCallback<Uri> valueCallback, String acceptType);
}
