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
        // For the page itself (not an image or script on it): blanks the view first, then loads the
        // bundled error page.
        if (request.isForMainFrame()) {
            view.loadUrl("about:blank");
            view.removeAllViews();
            view.loadUrl("file:///android_asset/html/error.html");
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        int statusCode = response.getStatusCode();//正规的判断方法
        // Only 404 and 500 of the page itself show the error page; other codes such as 403 or 503,
        // and errors of an image or script on the page, leave the page as it is.
        if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
            view.loadUrl("about:blank");
            view.removeAllViews();
            view.loadUrl("file:///android_asset/html/error.html");
        }
        super.onReceivedHttpError(view, request, response);
    }
}
