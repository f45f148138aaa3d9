/*
 * The two outcomes of a request made through OkHttpManager; exactly one of them is delivered per
 * request.
 */
package com.elvolio.smartcommunityclient.utils;

import java.io.IOException;

/** OkHttpManager的回调,均在主线程执行 */
public interface OkHttpCallBack {

    void onFailed(IOException e);

    /** @param url 请求时传入的地址 */
    void onSuccess(String url, String response);
}
