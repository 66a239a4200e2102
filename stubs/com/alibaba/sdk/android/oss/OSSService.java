// Stand-in for the Alibaba OSS SDK: storage settings; files go to the base URL in system property "oss.base", else the host id.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;

public class OSSService {
    private String hostId = "localhost";
    public ClientConfiguration conf = new ClientConfiguration();

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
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
        String base = System.getProperty("oss.base", hostId);
        if (!base.contains("://")) base = "http://" + base;
        return base.endsWith("/") ? base : base + "/";
    }
}
