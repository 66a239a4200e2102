// Stand-in for the WeChat SDK: the send-message request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
