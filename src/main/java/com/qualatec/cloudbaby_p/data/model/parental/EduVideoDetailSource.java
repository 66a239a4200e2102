/*
 * Contract for loading video details by numeric id or by code, with results delivered through a
 * settable callback: either the video, next video and recommendations, or an error message and
 * code.
 */
package com.qualatec.cloudbaby_p.data.model.parental;

import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

public interface EduVideoDetailSource {

    void setGetVideoDetailCallBack(GetVideoDetailCallBack callBack);
    void getVideoFromId(long id) ;

    void getVideoFromCode(String code) ;
    Video getEduVideoDetail();

    public interface GetVideoDetailCallBack{
        public void onVideoDetail(Video video, Video nextVideo, List<Video> recommendList);
        public void onGetFaild(String msg, int retCode);
    }

}
