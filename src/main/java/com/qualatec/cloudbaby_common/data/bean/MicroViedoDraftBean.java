/*
 * Keeps draft micro videos in a table (local path, update time, duration) and offers static
 * helpers that recognize micro-video paths and map storage names to local files. A path counts as
 * a micro video when it contains the local micro_video folder marker or starts with microVideo/.
 * Local lookup derives a video file name through ImageUtils, builds an MP4 file name with
 * RecorderForFeedActivity under its LOCAL_PATH, and returns that path only when the file exists on
 * disk.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.ui.communicate.common.RecorderForFeedActivity;
import com.qualatec.appframework.util.ImageUtils;

import java.io.File;

@DatabaseTable(tableName="MicroViedoDraftBean")
public class MicroViedoDraftBean {
    @DatabaseField(columnName = "id", generatedId = true, unique = true)
    public long id;
    @DatabaseField(columnName = "localPath")
    public String localPath;
    @DatabaseField(columnName = "updateTime")
    public long updateTime;
    @DatabaseField(columnName = "duration")
    public long duration;
    
    public MicroViedoDraftBean(){}
    public MicroViedoDraftBean(String localpath, long time, long duration){
        super();
        this.localPath = localpath;
        this.updateTime = time;
        this.duration = duration;
    }

    /**
     * 判断是否是微视频
     * 其实只通过文件名来判断；
     */
    public static boolean isMicroVideo(String fileName) {
        // Names that Check.isEmpty rejects are filtered out first, because both checks call
        // methods on the string itself.
        return !Check.isEmpty(fileName) && (isLocalPath(fileName) || isOSSPath(fileName)); //只判断是否是本地文件和oss的文件
    }

    /**
     * 根据小视频的ossPath返回本地path
     * @param ossPath
     * @return 返回null表示没有下载，否则是下载的小视频文件路径
     */
    public static String getLocalMicroVideo(String ossPath) {
        return getLocalMicroVideoByFilename(ImageUtils.getVideoFileName(ossPath));
    }

    /**
     * 只判断文件名
     * @param videoFileName
     * @return - 没下载返回null, 否则是存在的地址
     */
    public static String getLocalMicroVideoByFilename(String videoFileName) {
        String result = null;
        if (!Check.isEmpty(videoFileName)) {
            String path = RecorderForFeedActivity.LOCAL_PATH + File.separator + RecorderForFeedActivity.getRecorderFileName(videoFileName, RecorderForFeedActivity.RichMediaSuffix.MP4);

            // Existence is checked on each call, so once the file is gone this returns null again.
            if (new File(path).exists()) {
                result = path;
            }
        }

        return result;
    }

    /**
     * 返回微视频的oss地址，传入的是视频封面的地址或视频地址
     * @param videoCoverUrl -- 可以是小视频封面的文件路径，也可以是视频文件路径
     */
    public static String getOSSMicroVideo(String videoCoverUrl) {
        // Input that Check.isEmpty rejects gives null.
        if (Check.isEmpty(videoCoverUrl)) {
            return null;
        } else {
            String result = ImageUtils.getVideoRoot(videoCoverUrl) + ImageUtils.getVideoFileName(videoCoverUrl);
            return ImageUtils.wrapUrl(RecorderForFeedActivity.getRecorderFileName(result, RecorderForFeedActivity.RichMediaSuffix.MP4));
        }
    }

    public static boolean isLocalPath(String localPath) {
        // Expects a non-null string; a match anywhere in the path counts.
        return localPath.contains("com.qualatec.iyaya/micro_video");
    }

    public static boolean isOSSPath(String ossPath) {
        // Prefix match only, e.g. "microVideo/a.mp4" matches but "/microVideo/a.mp4" does not.
        return ossPath.startsWith("microVideo/");//oss上 微视频路径是microVideo/xxx
    }

}
