/*
 * Opens the page from the url extra in a WebView with JavaScript and DOM storage on and routes
 * navigation through MyWebviewClient; unlike MainActivity it adds no JavaScript bridge and no
 * chrome client.
 */
package com.elvolio.smartcommunityclient.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.tool.MyWebviewClient;

/**
 * 商城H5页面: 加载 "url", 返回键先在页面历史里后退, 到头再关闭。
 */
public class TwoTwoDucaoActivity extends AppCompatActivity {
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_two_ducao);
        mWebView = findViewById(R.id.two_ducao_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new MyWebviewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // onCreate always creates the WebView, so no null check is needed before walking back
        // through the page history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
