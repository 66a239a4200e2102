/*
 * Fetches a video's details, either by lecture id or by code, through thrift requests. It then
 * reports the video, its next video and a recommendation list to one registered callback. Both
 * response handlers reset and refill the same three fields, so the latest response wins and
 * getEduVideoDetail returns the video from it. Without a callback, results are stored in the
 * fields but nothing is notified.
 */
package com.qualatec.cloudbaby_p.data.model.parental;

import android.content.Context;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetCodeVideoDetailReq;
import com.qualatec.ybb.thrift.family.parentschool.GetCodeVideoDetailRsp;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailReq;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseDetailRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.List;

public class EduVideoDetailImp implements EduVideoDetailSource {


    private Video course;
    private Video nextCourse;
    /**
     * Reused across requests: the callback receives this same list instance, which the next
     * response clears and refills.
     */
    private List<Video> recommendList;
    private GetVideoDetailCallBack callBack;
    private Context context;

    public EduVideoDetailImp(Context context) {
        this.context = context;
        recommendList = new ArrayList<>();
    }


    @Override
    public void setGetVideoDetailCallBack(GetVideoDetailCallBack callback) {
        callBack = callback;
    }

    @Override
    public void getVideoFromId(long videoId) {
        GetCourseDetailReq courseDetailReq = new GetCourseDetailReq();
        courseDetailReq.setLectureId(videoId);
        ThriftRequest<GetCourseDetailRsp> request = new ThriftRequest<GetCourseDetailRsp>(courseDetailReq,
                new SimpleResponseAdapter<GetCourseDetailRsp>() {

            @Override
            public void onResponse(ThriftRequest responseRequest, GetCourseDetailRsp response) {
                //课程本身
                course = response.getCourseDetail();
                // Clearing both first keeps an earlier response's next video or recommendations
                // from carrying over when the new response omits them.
                nextCourse = null;
                recommendList.clear();
                //推荐课程
                if (response.isSetRecommendList())
                    recommendList.addAll(response.getRecommendList());
                //	下一节课程
                if (response.isSetNextCourse()) {
                    nextCourse = response.getNextCourse();
                    // Takes the next video out of the recommendations so it appears only as
                    // nextCourse; List.remove uses Video equality and drops only the first match.
                    recommendList.remove(nextCourse);
                }

                // With a null callback the result is kept only in the fields.
                if (callBack != null)
                    callBack.onVideoDetail(course, nextCourse, recommendList);

            }

            @Override
            public void onErrorResponse(String errorMsg, int errorCode) {
                // Errors leave the fields from the last successful response untouched.
                if (callBack != null)

                    callBack.onGetFaild(errorMsg, errorCode);

            }
        }, new SimpleValidation());
        // The context goes to RequestUtil with the request; results arrive only through the
        // adapter above.
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void getVideoFromCode(String code) {
        GetCodeVideoDetailReq detailReq = new GetCodeVideoDetailReq();
        detailReq.setCode(code);
        ThriftRequest<GetCodeVideoDetailRsp> request = new ThriftRequest<>(detailReq,
                new SimpleResponseAdapter<GetCodeVideoDetailRsp>() {

                    @Override
                    public void onResponse(ThriftRequest responseRequest, GetCodeVideoDetailRsp response) {

                        nextCourse = null;
                        recommendList.clear();
                        if (response.isSetRecommendList())
                            recommendList.addAll(response.getRecommendList());
                        //	下一节课程
                        if (response.isSetNextCourse()) {
                            nextCourse = response.getNextCourse();
                            recommendList.remove(nextCourse);
                        }
                        // Unlike the id path, course is set after the lists, but the callback
                        // still sees all three updated together.
                        course = response.getCourseDetail();

                        if (callBack != null)
                            callBack.onVideoDetail(course, nextCourse, recommendList);


                    }

                    @Override
                    public void onErrorResponse(String errorMsg, int errorCode) {
                        if (callBack != null)

                            callBack.onGetFaild(errorMsg, errorCode);

                    }
                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    /**
     * Returns the video from the last successful response, or null before any has arrived.
     */
    public Video getEduVideoDetail() {
        return course;
    }

}
