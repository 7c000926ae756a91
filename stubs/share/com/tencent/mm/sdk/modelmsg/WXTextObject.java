package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat share SDK's text content (the SDK can't be had here).
 */
public class WXTextObject {
    public String text;
}
