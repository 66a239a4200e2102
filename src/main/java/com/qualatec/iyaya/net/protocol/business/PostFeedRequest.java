/*
 * Sends a new feed post. getRequestBody packs four positional parameters into a PostFeedReq for
 * RequestUtil to encode, and a PostFeedRsp reply is accepted only when it holds a positive feed
 * id.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.PostFeedReq;
import com.qualatec.ybb.thrift.base.feed.PostFeedRsp;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

/**
 * Api: 发表动态feed
 */
public class PostFeedRequest extends BaseRequest{
    public PostFeedRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        return PostFeedReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        PostFeedReq request = new PostFeedReq();
        // Parameters must come in the order content, photo list, fake id, act id. Fewer than four
        // throws ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        request.setContent((LinkText)param[0]);
        request.setPhotoList((List<String>)param[1]);
        request.setFakeId((String) param[2]);
        request.setActId((Long)param[3]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostFeedRsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        PostFeedRsp response = (PostFeedRsp)tBase;
        // A null reply fails the first test. A feedId of 0 gives false, and a feedId of 12 gives
        // true.
        return response != null && 0 < response.feedId;
    }
}
