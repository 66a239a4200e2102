/*
 * Posts a feed as a teacher. Six positional parameters fill a TeacherPostFeedReq that adds a
 * resource type and id to the content, photos, fake id and act id. A reply is valid only when it
 * carries a feed object.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedReq;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedRsp;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * Api: 发表动态feed
 */
public class TeacherPostFeedRequest extends BaseRequest{
    public TeacherPostFeedRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return TeacherPostFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        TeacherPostFeedReq request = new TeacherPostFeedReq();
        // The first four parameters keep the order content, photo list, fake id, act id. A
        // FeedType at param[4] and a Long resource id at param[5] follow, so at least six elements
        // are required.
        request.setContent((LinkText)param[0]);
        request.setPhotoList((List<String>)param[1]);
        request.setFakeId((String) param[2]);
        request.setActId((Long)param[3]);
        request.setResourceType((FeedType)param[4]);
        request.setResourceId((Long) param[5]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return TeacherPostFeedRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        TeacherPostFeedRsp response = (TeacherPostFeedRsp)tBase;
        // A non-null reply whose getFeed() returns null still fails.
        return response != null && response.getFeed() != null;
    }
}
