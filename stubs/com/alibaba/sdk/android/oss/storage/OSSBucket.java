// Stand-in for the Alibaba OSS SDK: a named bucket of the file store.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {
    final OSSService service;
    final String name;

    public OSSBucket(OSSService service, String name) {
        this.service = service;
        this.name = name;
    }

    public void setBucketACL(AccessControlList acl) {
    }
}
