/*
 * Sends asynchronous HTTP requests and delivers the result to an OkHttpCallBack on the main
 * thread. getHide builds a GET and postByAsyn builds a form-encoded POST; both hand their builder
 * to enqueue. enqueue optionally adds a bearer token read from PreferenceHelper, runs the call on
 * a shared client, and posts either the response body text or the IOException to the main looper.
 * Callers can therefore touch views directly in their callbacks.
 */
package com.elvolio.smartcommunityclient.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求:auth为true时带上商城token(Authorization: Bearer),回调切回主线程
 */
public class OkHttpManager {

    /**
     * One static client serves every instance, so all requests share its connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void getHide(boolean auth, String url, OkHttpCallBack callBack) {
        enqueue(auth, url, new Request.Builder().url(url).get(), callBack);
    }

    public void postByAsyn(boolean auth, String url, Map<String, Object> params, OkHttpCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Entries with a null key or value are skipped. Other values become form fields
                // through String.valueOf, so the integer 5 is sent as "5".
                if (e.getKey() != null && e.getValue() != null) body.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        enqueue(auth, url, new Request.Builder().url(url).post(body.build()), callBack);
    }

    private void enqueue(boolean auth, final String url, Request.Builder builder, final OkHttpCallBack callBack) {
        // The handler is bound to the main looper, so the callbacks below run on the UI thread
        // even though OkHttp calls onFailure and onResponse on its worker threads.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The token is read for every request, so a newly stored token applies at once. When auth
        // is true but no token is stored, the request goes out without the header.
        String token = PreferenceHelper.getValue("supermarketToken");
        if (auth && token != null) builder.header("Authorization", "Bearer " + token);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // try-with-resources closes the body after reading it. The HTTP status code is not
                // examined here, so a 404 or 500 reply with a body also reaches onSuccess.
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? null : rb.string();
                } catch (IOException e) {
                    // A body that fails to read is reported through the same failure path as a
                    // network error, and the return stops onSuccess from also firing.
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The url passed back is the one given by the caller, which lets a single
                        // callback tell apart several requests it started.
                        if (callBack != null) callBack.onSuccess(url, body);
                    }
                });
            }
        });
    }
}
