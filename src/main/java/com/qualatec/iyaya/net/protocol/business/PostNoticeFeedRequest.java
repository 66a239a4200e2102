/*
 * Posts a notice with text, photo URLs and target classes as a PostNoticeFeedV2Req, and expects a
 * PostNoticeFeedV2Rsp back.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.notice.PostNoticeFeedV2Req;
import com.qualatec.ybb.thrift.base.notice.PostNoticeFeedV2Rsp;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.thrift.TBase;

public class PostNoticeFeedRequest extends BaseRequest {
    public PostNoticeFeedRequest(NetManager.Listener listener, Object... param) {
        super(listener, param);
    }

    @Override
    public String getRequestName() {
        // The simple class name, here "PostNoticeFeedV2Req", names the call, so renaming the
        // Thrift class changes what this returns.
        return PostNoticeFeedV2Req.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... param) {
        PostNoticeFeedV2Req request = new PostNoticeFeedV2Req();
        // The order is content string, photo URL list, class id list. The list casts only check
        // for List, so a list with the wrong element type is not caught here.
        request.setContent((String) param[0]);
        request.setPhotoURLs((List<String>) param[1]);
        request.setClassIds((List<Long>) param[2]);
        return RequestUtil.encode(request);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return PostNoticeFeedV2Rsp.class;
    }

    @Override
    public boolean isValidate(TBase tBase) {
        // Accepts any reply, null included.
        return true;
    }
}
