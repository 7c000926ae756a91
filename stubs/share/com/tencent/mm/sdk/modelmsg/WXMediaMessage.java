package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat share SDK's message (the SDK can't be had here): its content and the
 * description shown with it.
 */
public class WXMediaMessage {
    public Object mediaObject;
    public String description;
}
