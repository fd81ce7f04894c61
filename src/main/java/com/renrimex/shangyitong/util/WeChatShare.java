/*
 * Shares a webpage link into a WeChat chat through the WeChat SDK. shareWebpage wraps the url in a
 * web page message with a fixed title, the given description and an app-icon thumbnail. It then
 * creates and registers an API client and sends the request.
 */
package com.renrimex.shangyitong.util;

import android.graphics.Bitmap;

import com.torvanex.android.App2;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare {

    private static IWXAPI api;

    public static IWXAPI getApi() {
        return api;
    }

    public static void shareWebpage(String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "有了商一通,生意更轻松!";
        msg.description = description;
        Bitmap thumb = ViewUtils.getBitmap(R.mipmap.wx_share_icon);
        // The icon bitmap is compressed to bytes with 100 passed as the quality.
        msg.thumbData = ImageUtils.compressToBytes(thumb, 100);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends to a single chat conversation, not the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(App2.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID");
        // A new client is created and registered before sendReq on every call.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(req);

    }
}
