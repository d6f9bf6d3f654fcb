/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its title, description,
 * thumbnail bytes and the object it carries (a web page here).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
