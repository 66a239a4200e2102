// Stand-in for the Alibaba OSS SDK: a failed storage request and the server's error code.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public static class RespInfo {
        private final String code;

        RespInfo(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private final RespInfo respInfo;

    public OSSException(String message, String code, Throwable cause) {
        super(message, cause);
        respInfo = new RespInfo(code);
    }

    public RespInfo getOssRespInfo() {
        return respInfo;
    }
}
