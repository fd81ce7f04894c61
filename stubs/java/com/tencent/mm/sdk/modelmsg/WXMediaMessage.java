/*
 * Holds only the fields a share fills in; IMediaObject here declares nothing, while in the WeChat
 * SDK it checks, serializes and types itself.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry): the message
 * a share carries.
 */
public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
