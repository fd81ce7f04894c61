/*
 * Handles ignore the context and app id given to createWXAPI and accept any non-empty id at
 * registerApp, where the SDK registers with the installed WeChat; every handle adds to the one
 * static list.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry). The WeChat app
 * is outside this build; this handle answers as it would: it accepts the registration and takes a
 * share request that passes the SDK's checks (a message with a web page link, a thumbnail of at
 * most 32 KB), keeping it in {@link #received} as the chat it went to; a request that fails them
 * is refused.
 */
public class WXAPIFactory {
    /** The share requests WeChat took, oldest first. */
    public static final List<SendMessageToWX.Req> received = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null || !(req.message.mediaObject instanceof WXWebpageObject)
                        || ((WXWebpageObject) req.message.mediaObject).webpageUrl == null
                        || (req.message.thumbData != null && req.message.thumbData.length > 32 * 1024)) {
                    return false;
                }
                received.add(req);
                return true;
            }
        };
    }
}
