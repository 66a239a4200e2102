// Stand-in for the Alibaba OSS SDK: who may read stored files.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList { PRIVATE, PUBLIC_READ }
