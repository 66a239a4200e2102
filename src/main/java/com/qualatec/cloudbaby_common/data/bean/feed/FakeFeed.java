/*
 * Holds a feed as written on the device before the server has it. It is Serializable, so feed rows
 * can store it in a serialized column.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.io.Serializable;
import java.util.List;

/** A feed written on this device and not yet confirmed by the server. */
public class FakeFeed implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserBaseInfo userInfo;
    public LinkText content;
    public List<String> ImgPaths;
    public FeedType feedType;
    public long resourceId;
    /**
     * Not set by the constructor; AmusementFeedBean reads it as the activity id.
     */
    public long amusementId;
    /**
     * Stamped at construction; feed rows built from this object use it as their time and its
     * negative as their id.
     */
    public long createTime;
    public boolean isNeedRetry;

    public FakeFeed(UserBaseInfo userInfo, LinkText content, List<String> imgPaths, FeedType feedType, long resourceId) {
        this.userInfo = userInfo;
        this.content = content;
        this.ImgPaths = imgPaths;
        this.feedType = feedType;
        this.resourceId = resourceId;
        this.createTime = System.currentTimeMillis();
    }
}
