package com.qualatec.cloudbaby_p.ui.communicate.common;

import com.qualatec.cloudbaby_common.module.feed.Task;
import com.qualatec.cloudbaby_common.module.feed.TaskGroup;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends what a publish screen holds: one background task group that uploads the pictures (or the
 * video and its thumbnail) and then posts the feed; the group resumes after a restart.
 */
public class DataSendHelper {

    public interface ISendFeedListener {
        boolean validateContent();

        LinkText getContent();

        List<String> getPicPaths();

        String getFeedVideoPath();

        String getFeedVideoThumbnailPath();

        int getFeedType();

        String getFakeId();

        long getAmusementId();

        long getResourceId();

        FeedType getCouseFeedBackResourceType();

        void OnSendStart();

        void OnSendEnd();

        void OnSendFailed(String msg);
    }

    public void postData(ISendFeedListener listener) {
        if (!listener.validateContent()) {
            listener.OnSendFailed("请输入要发布的内容");
            return;
        }
        listener.OnSendStart();
        TaskGroup group = new TaskGroup();
        List<Task> tasks = new ArrayList<>();
        List<String> pics = listener.getPicPaths();
        String video = listener.getFeedVideoPath();
        if (video != null && video.length() > 0) {
            // a video feed's picture is its cover, which goes up beside the video
            String name = new File(video).getName();
            tasks.add(TaskManager.makeUploadVideoThumbnailTask(listener.getFeedVideoThumbnailPath(), name, group));
            tasks.add(TaskManager.makeUploadVideoTask(video, name, group));
        } else if (pics != null) {
            for (String pic : pics) {
                tasks.add(TaskManager.makeUploadTask(pic, group));
            }
        }
        tasks.add(TaskManager.makeThriftTask(listener.getContent(), listener.getFakeId(), group,
                listener.getAmusementId(), listener.getCouseFeedBackResourceType(), listener.getResourceId()));
        // each task starts the next one when it succeeds
        for (int i = 0; i < tasks.size(); i++) {
            if (i > 0) tasks.get(i - 1).setNext(tasks.get(i));
            group.add(tasks.get(i));
        }
        group.setTag(listener.getFakeId());
        group.ready();
        if (TaskManager.getInstance().addTaskGroup(group)) {
            listener.OnSendEnd();
        } else {
            listener.OnSendFailed("发送失败，请稍后重试");
        }
    }
}
