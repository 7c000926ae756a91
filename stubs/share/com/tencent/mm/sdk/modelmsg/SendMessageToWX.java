package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat share SDK's send request (the SDK can't be had here).
 */
public class SendMessageToWX {

    public static class Req {
        /** Sends to a chat (rather than to the timeline). */
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
