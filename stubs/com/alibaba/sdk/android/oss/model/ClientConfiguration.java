// Stand-in for the Alibaba OSS SDK: connection settings (timeouts in ms).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    public int connectTimeout = 15000;
    public int socketTimeout = 15000;

    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConnections(int n) {
    }
}
