/*
 * Starts the right screen for a piece of content, either from a local download or from a network
 * URL. playOffLine picks the activity from a DownloadItem's mime type: ActivityRead for stories,
 * ActivityVideoPlayer for video and Flash, and WebActivity for HTML packages and H5 pages read
 * from local files. The playOnLine overloads dispatch by object type: exercises go to
 * ExeciseDecorate's own playOnLine, unit resources go through the mime-type overload, and Video
 * objects are handled inline. Wherever a download record in STATE_FINISH exists for the item's id,
 * control switches to playOffLine. Mime types not listed in a switch start nothing.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.source.ExeciseDecorate;
import com.qualatec.cloudbaby_p.download.source.PlayActionDecorate;
import com.qualatec.cloudbaby_p.download.source.UnitResDecorate;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.ui.common.player.VideoPlayerActivity;
import com.qualatec.cloudbaby_p.ui.happiness.read.ActivityRead;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_p.util.file.FilePathUtil;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;
import com.qualatec.ybb.thrift.family.parentschool.Video;

public class PlayUtil {


    /**
     * Every call in this class passes an item whose state is STATE_FINISH; the item's path and
     * index file are used without further checks.
     */
    public static void playOffLine(DownloadItem item, Context context) {
        Intent intent;
        Bundle mBundle;
        switch (item.getMimeType()) {
            case BabyStory:
                intent = new Intent(context, ActivityRead.class);
                mBundle = new Bundle();
                // The reader gets only the original id and the task type, under the keys "id" and
                // "TDLType". ReadDownloadView.onPlayRequest sends the same keys plus studyDate.
                mBundle.putString("id", item.getOrginalId());
                mBundle.putSerializable("TDLType", item.getTaskType());
                intent.putExtras(mBundle);
                context.startActivity(intent);
                break;
            case Video:
            case Flash:
                PVideo mPvideo = new PVideo();
                mPvideo.setUrl(item.getPath());
                mPvideo.setName(item.getName());
                mPvideo.setDownloaded(true);
                mPvideo.setObj(item);
                try {
                    // An original id that is not a decimal number, such as "abc", leaves the video
                    // id unset. The exception is swallowed, so playback still starts.
                    mPvideo.setVideoId(Long.valueOf(item.getOrginalId()));
                } catch (Exception e) {

                }
                intent = new Intent(context, ActivityVideoPlayer.class);
                // The parental flag is true only for TASK_PARENTAL items.
                intent.putExtra(ActivityVideoPlayer.PRAM_BOOL_F_ISPARENTAL, item.getTaskType() == TDLType.TASK_PARENTAL);
                intent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO, mPvideo);
                context.startActivity(intent);
                break;
            case HtmlPackage:
            case H5:
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("URL", "file://" + FilePathUtil.getDownloadPathIndex(item));
                intent.putExtra("TITLE", item.getName());
                intent.putExtra("orientation", 0);
                intent.putExtra("fullscreen", true);
                intent.putExtra("tdltype", item.getTaskType());
                context.startActivity(intent);
                break;
        }


    }

    /**
     * The generic online entry point. HTML-like types open the given URL in WebActivity. Video and
     * Flash go to VideoPlayerActivity, unless the resource object has a finished local download.
     */
    public static void playOnLine(String name, String url, ContentMimeType mimeType, TDLType tdlType, Object resObj, Context context) {
        switch (mimeType) {
            case BabyStory:
            case HtmlPackage:
            case H5:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", name);
                intent.putExtra("orientation", 0);
                intent.putExtra("fullscreen", true);
                intent.putExtra("tdltype", tdlType);
                context.startActivity(intent);
                break;
            case Video:
            case Flash:
                PVideo mPvideo = new PVideo();
                mPvideo.setUrl(url);
                mPvideo.setName(name);
                mPvideo.setDownloaded(false);
                if (resObj instanceof FamilyUnitRes) {
                    // A FamilyUnitRes flagged isDownLoad plays its download URL instead of the URL
                    // passed in; the URL set just above stays only when the flag is false.
                    mPvideo.setUrl(((FamilyUnitRes) resObj).getUnitResInfo().isDownLoad ? ((FamilyUnitRes) resObj).getUnitResInfo().getDownloadUrl() : url);
                    mPvideo.setVideoId(((FamilyUnitRes) resObj).getUnitResInfo().getResId());
                    // The download record is looked up by the id that UnitResDecorate derives from
                    // the resource info.
                    String id = new UnitResDecorate(((FamilyUnitRes) resObj).getUnitResInfo()).getId();
                    // A stored record in any state marks the video as downloaded. Only STATE_FINISH
                    // switches to local playback.
                    DownloadItem downloadItem = DBDownloadUtil.queryItemForId(id);
                    if (downloadItem != null) {
                        mPvideo.setDownloaded(true);
                    }
                    // Download finished: play the local copy
                    if (downloadItem != null && downloadItem.getState() == DownloadItem.STATE_FINISH) {
                        PlayUtil.playOffLine(downloadItem, context);
                        return;
                    }
                }else if (resObj instanceof UnitRes){
                    // A plain UnitRes keeps the URL passed in and gets no video id. It only gets
                    // the same download-record check as FamilyUnitRes.
                    String id = new UnitResDecorate((UnitRes) resObj).getId();
                    DownloadItem downloadItem = DBDownloadUtil.queryItemForId(id);
                    if (downloadItem != null) {
                        mPvideo.setDownloaded(true);
                    }
                    if (downloadItem != null && downloadItem.getState() == DownloadItem.STATE_FINISH) {
                        PlayUtil.playOffLine(downloadItem, context);
                        return;
                    }
                }
                // This is a separate if, not an else-if. An exercise gets its download URL when
                // flagged isDownload and its exercise id as the video id. It is never checked
                // against the download records here.
                if (resObj instanceof FamilyUnitExercise) {
                    mPvideo.setUrl(((FamilyUnitExercise) resObj).getExercise().isDownload ? ((FamilyUnitExercise) resObj).getExercise().getDownloadUrl() : url);
                    mPvideo.setVideoId(((FamilyUnitExercise) resObj).getExercise().getExerciseId());
                }

                // The source object travels inside the PVideo extra. Online playback uses
                // VideoPlayerActivity, whereas playOffLine uses ActivityVideoPlayer.
                mPvideo.setObj(resObj);
                intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra(VideoPlayerActivity.PRAM_BOOL_F_ISPARENTAL, tdlType == TDLType.TASK_PARENTAL);
                intent.putExtra(VideoPlayerActivity.PRAM_OBJ_T_PVIDEO, mPvideo);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Dispatches by runtime type. ReadBook, TBookDecorate and Read are accepted but start nothing.
     * Any other type reaches the last branch, which throws UnsupportedClassVersionError with the
     * class name in its message.
     */
    public static void playOnLine(Object playObj, Context context) {
        if (playObj instanceof FamilyUnitExercise) {
            //练习
            playOnLine(((FamilyUnitExercise) playObj).getExercise(), context);
        } else if (playObj instanceof ReadBook) {

        } else if (playObj instanceof FamilyUnitRes) {
            //unitres
            playOnLine(((FamilyUnitRes) playObj).getUnitResInfo(), context);
        } else if (playObj instanceof TBookDecorate || playObj instanceof Read){
            //read book 不处理

        } else if(playObj instanceof Video){
            //视频
            Video video = (Video) playObj;
            // Derives the id used to look up this video's download record.
            String id = new VideoDecorate(video).getId();
            DownloadItem downloadItem = DBDownloadUtil.queryItemForId(id);
            // A finished download plays the local copy, as in the method above.
            if (downloadItem != null && downloadItem.getState() == DownloadItem.STATE_FINISH) {
                PlayUtil.playOffLine(downloadItem, context);
            } else {
                PVideo mPvideo = new PVideo();
                mPvideo.setUrl(video.getPlayUrl());
                mPvideo.setCover(video.getCoverUrl());
                mPvideo.setName(video.getTitle());
                // An unfinished record still flags the PVideo as downloaded while it streams from
                // the play URL.
                mPvideo.setDownloaded(downloadItem != null ? true : false);
                mPvideo.setObj(playObj);
                mPvideo.setVideoId(video.getLectureId());
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // Lecture videos always open with the parental flag set, while the other paths
                // take it from the task type.
                intent.putExtra(VideoPlayerActivity.PRAM_BOOL_F_ISPARENTAL, true);
                intent.putExtra(VideoPlayerActivity.PRAM_OBJ_T_PVIDEO, mPvideo);
                context.startActivity(intent);
            }
        } else {
            throw new UnsupportedClassVersionError("目前不支持这个类型的在线播放[" + playObj.getClass().getName() + "]");
        }

    }

    /**
     * Passes the resource's online play URL, title and mime type, with TASK_UNITRES, to the
     * generic overload. That overload then runs the download-record check for the UnitRes.
     */
    private static void playOnLine(UnitRes playObj, Context context) {
        String url = playObj.getOnlinePlayUrl();
        switch (playObj.getMimeType()) {
            case BabyStory:
            case HtmlPackage:
            case H5:
                url = playObj.getOnlinePlayUrl();
                break;
            case Video:
            case Flash:
                url = playObj.getOnlinePlayUrl();
        }
        PlayUtil.playOnLine(playObj.getTitle(), url, playObj.getMimeType(), TDLType.TASK_UNITRES, playObj, context);
    }

    /**
     * Exercises are wrapped in ExeciseDecorate, and its own playOnLine decides how they are shown.
     */
    private static void playOnLine(Exercise playObj, Context context) {
        PlayActionDecorate playActionDecorate = new ExeciseDecorate(playObj);
        playOnLine(playActionDecorate, context);
    }

    /**
     * Delegates entirely to the decorate, so each PlayActionDecorate subtype defines its own
     * online playback.
     */
    public static void playOnLine(PlayActionDecorate actionDecorate, Context context) {
        actionDecorate.playOnLine(context);
    }
}
