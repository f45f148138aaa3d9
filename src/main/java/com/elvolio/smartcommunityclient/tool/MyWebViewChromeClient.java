/*
 * Routes WebView file-picker requests to an OpenFileChooserCallBack. The three openFileChooser
 * overloads override nothing and all end in the two-argument one, which calls
 * openFileChooserCallBack. onShowFileChooser passes its Uri[] callback to
 * openFileChooser5CallBack. JavaScript alerts are confirmed without showing a dialog.
 */
package com.elvolio.smartcommunityclient.tool;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持选择网络文件上传的WebViewChromeClient
 */
public class MyWebViewChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public MyWebViewChromeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    // 旧版系统隐藏的文件选择回调方法
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(valueCallback,acceptType);
    }

    // 旧版系统隐藏的文件选择回调方法
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // Passes an empty accept type, meaning no type filter is requested.
        openFileChooser(valueCallback, "");
    }

    // 旧版系统隐藏的文件选择回调方法
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; only the callback and accept type go on.
        openFileChooser(uploadMsg, acceptType);
    }

    // 新版系统的文件选择回调方法
    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> uploadMsg,
                                     FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.openFileChooser5CallBack(webview, uploadMsg, fileChooserParams);
        // Returning true tells WebView the request is handled, so uploadMsg must later be answered
        // by the callback's implementer.
        return true;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 不显示弹窗，但需确认结果，否则页面脚本会被阻塞
        result.confirm();
        // Returning true tells WebView the alert was handled by the app, so it shows no dialog of
        // its own.
        return true;
    }
}
