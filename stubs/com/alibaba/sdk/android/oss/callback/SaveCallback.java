// Stand-in for the Alibaba OSS SDK: progress and outcome of an upload (called on the upload thread).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int current, int total);

    void onFailure(String objectKey, OSSException e);
}
