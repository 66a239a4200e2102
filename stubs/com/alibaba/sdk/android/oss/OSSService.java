// Stand-in for the Alibaba OSS SDK: storage settings; files go to /files/ of the app's own server (NetConfig's URL), or to the base URL in system property "oss.base".
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.qualatec.iyaya.net.NetConfig;

public class OSSService {
    public ClientConfiguration conf = new ClientConfiguration();

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
    }

    public void setGlobalDefaultHostId(String hostId) {
    }

    public void setApplicationContext(Context context) {
    }

    public void setClientConfiguration(ClientConfiguration conf) {
        this.conf = conf;
    }

    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(this, name);
    }

    /** Base URL of the file store, ending in "/". */
    public String baseUrl() {
        String base = System.getProperty("oss.base");
        if (base == null) base = NetConfig.getServer() + "/files/";
        return base.endsWith("/") ? base : base + "/";
    }
}
