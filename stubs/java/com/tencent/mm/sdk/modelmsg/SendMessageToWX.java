/*
 * Holds only a message and its target chat, while the WeChat SDK's Req also has base request
 * fields and checks its own arguments.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the request
 * that sends a message to a WeChat chat.
 */
public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
