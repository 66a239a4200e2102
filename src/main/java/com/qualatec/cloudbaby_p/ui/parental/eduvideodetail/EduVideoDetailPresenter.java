/*
 * Loads a video's details either from a hex-encoded URI query holding a code or from an id extra,
 * and decides what related videos the screen shows. start(Intent) picks the path, and the data
 * source reports back through onVideoDetail or onGetFaild, registered as its callback in the
 * constructor. onVideoDetail always sends the main video first, then at most one next lesson and a
 * trimmed recommendation list. playVideo relies on the source still holding the loaded detail.
 */
package com.qualatec.cloudbaby_p.ui.parental.eduvideodetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualatec.cloudbaby_p.data.model.parental.EduVideoDetailSource;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EduVideoDetailPresenter implements EduVideoDetailContract.Presenter, EduVideoDetailSource.GetVideoDetailCallBack {
    private EduVideoDetailContract.UI ui;
    private EduVideoDetailSource eduVideoSource;
    //视频id
    private long id;
    //视频code
    private String code;

    public EduVideoDetailPresenter(EduVideoDetailContract.UI ui, EduVideoDetailSource eduVideoSource) {
        this.ui = ui;
        this.eduVideoSource = eduVideoSource;
        // Registers itself so the source's results come back to onVideoDetail and onGetFaild.
        this.eduVideoSource.setGetVideoDetailCallBack(this);
    }

    @Override
    public void requestVideoDetailFromCode() {
        eduVideoSource.getVideoFromCode(code);
        ui.showStartRequest();
    }

    @Override
    public void requestVideoDetailFromId() {
        eduVideoSource.getVideoFromId(id);
        ui.showStartRequest();
    }

    @Override
    public void playVideo(Activity activity) {
        // Until a detail has loaded, the source has nothing to play, and the tap does nothing.
        if (eduVideoSource.getEduVideoDetail() != null)
            PlayUtil.playOnLine(new VideoDecorate(eduVideoSource.getEduVideoDetail()), activity);
    }

    @Override
    public void jump2OtherVideo(Video video, Activity context) {

    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void start(Intent intent) {
        if (intent != null) {
            //情况一：Intent带有Uri时，通过code去获取视频内容
            Uri data = intent.getData();
            if (data == null) {
                //情况二：没有Uri时，直接通过ID去获取视频内容
                id = intent.getLongExtra(EduVideoDetailContract.PARM_LONG_ID, -1);
                requestVideoDetailFromId();
            } else {
                String query = data.getQuery();
                // The whole query is hex-decoded first and then split into pairs, so the URI query
                // must be an uppercase hex string.
                HashMap<String, String> maps = parseQuery(hexStr2Str(query));

                code = maps.get("code");
                String type = maps.get("type");
                // Without a code entry no request is made and no dialog shows.
                if (code != null)
                    requestVideoDetailFromCode();
            }
        }
    }
    
    @Override
    public void onVideoDetail(Video course, Video nextCourse, List<Video> recommends) {
        ui.showRequestSuccess(course);
        List<Video> videos = new ArrayList<>();
        //没有下节微课时，最多显示两个推荐
        if (nextCourse == null) {
            if (recommends != null && recommends.size() >= 2) {
                videos.add(recommends.get(0));
                videos.add(recommends.get(1));
            } else if (recommends != null && recommends.size() == 1) {
                videos.add(recommends.get(0));
            }
        } else {
            ui.showNextVideo(nextCourse);
            if (recommends != null && recommends.size() > 0) {
                videos.add(recommends.get(0));
            }
        }
        // Called on every path, possibly with an empty list.
        ui.showRecommend(videos);
    }

    @Override
    public void onGetFaild(String msg, int retCode) {
        ui.showRequestError(msg);
    }

    private HashMap<String, String> parseQuery(String str) {
        HashMap<String, String> maps = new HashMap<>();
        // Example: "code=A1&type=2" gives {code=A1, type=2}. A bare "flag" maps to itself, and
        // only the text between the first and second '=' is kept.
        String[] ps = str.split("&");
        for (String p : ps) {
            String[] ps2 = p.split("=");
            maps.put(ps2[0], ps2.length > 1 ? ps2[1] : ps2[0]);
        }
        return maps;
    }

    /**
     * 16进制表示的字符串转换为字符串
     *
     * @param hexStr 16进制表示的字符串
     * @return 转换后的字符串
     */
    public static String hexStr2Str(String hexStr) {
        // Only uppercase digits match; any other character gives indexOf -1, which still feeds
        // into the byte value.
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        // An odd-length input drops its last character.
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is high digit * 16 + low digit, for example "4F" gives 4*16+15 = 79.
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        // Bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
