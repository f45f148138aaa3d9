package com.elvolio.smartcommunityclient.tool;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 处理错误信息的WebViewClient
 */
public class MyWebviewClient extends WebViewClient {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Blanks the view first, then loads the bundled error page.
        view.loadUrl("about:blank");
        view.removeAllViews();
        view.loadUrl("file:///android_asset/html/error.html");
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        int statusCode = response.getStatusCode();//正规的判断方法
        // Only 404 and 500 show the error page; other codes such as 403 or 503 leave the page as
        // it is.
        if (404 == statusCode || 500 == statusCode) {
            view.loadUrl("about:blank");
            view.removeAllViews();
            view.loadUrl("file:///android_asset/html/error.html");
        }
        super.onReceivedHttpError(view, request, response);
    }
}
