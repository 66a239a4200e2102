/*
 * Turns a resource id into a course video. Only RES_TYPE_VIDEO is fetched, through
 * GetCourseDetailReq with the id as the lecture id, and the result reaches OnCallBack as either
 * onNativeVideo or onErrorMsg. Nothing in this class calls onH5.
 */
package com.qualatec.cloudbaby_common.manager;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailReq;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

/** Opens the resource named by a printed code: a course video plays in the app. */
public class VideoManage {
    public static final int RES_TYPE_VIDEO = 1;

    public interface OnCallBack {
        void onH5(String url);

        void onNativeVideo(Video video);

        void onErrorMsg(String msg);
    }

    public static void getSingleVideoResource(int resId, int resType, final OnCallBack callBack) {
        // Any other type fails at once with an error message and sends no request.
        if (resType != RES_TYPE_VIDEO) {
            callBack.onErrorMsg("不支持的资源类型");
            return;
        }
        GetCourseDetailReq req = new GetCourseDetailReq();
        req.setLectureId(resId);
        RequestUtil.sendRequest(req, new SimpleResponseAdapter<GetCourseDetailRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetCourseDetailRsp> request, GetCourseDetailRsp rsp) {
                // A reply without a course detail is reported as a missing resource rather than
                // passed on as null.
                if (rsp == null || rsp.getCourseDetail() == null) callBack.onErrorMsg("资源不存在");
                else callBack.onNativeVideo(rsp.getCourseDetail());
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                callBack.onErrorMsg(msg);
            }
        }, null);
    }
}
