/*
 * Builds a WeChat webpage share (link, title, description, optional thumbnail) and sends it to the
 * chat-session scene through the WeChat Open SDK. If WeChat is not installed, it shows a toast and
 * sends nothing.
 */
package com.elvolio.smartcommunityclient.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 微信网页分享(发送给好友) */
public class ShareWebUtils {

    public static void shareWeb(Context context, String appId, String url, String title, String description, Bitmap thumb) {
        // The true argument asks the SDK to check the app signature. The app must be registered
        // with the same appId before sendReq can succeed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string labels this request so a later SDK response can be matched to it.
        // The millisecond timestamp makes it differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The install check comes after the request is built, so that work is simply discarded
        // when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端");
            return;
        }
        api.sendReq(req);
    }
}
