package com.qualatec.cloudbaby_p.ui.communicate.feed.video;

import com.qualatec.cloudbaby_p.ui.communicate.common.FeedBackActivity;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;

/**
 * The comments on a parent lecture ("feed_back_id"), by class; a parent lecture has no done/not-done state.
 */
public class LectureFeedbackActivity extends FeedBackActivity<Object> {

    @Override
    protected void setTitle() {
        setTitleText("家长讲堂评论");
    }

    @Override
    protected CommentObjectType getCommentObjectType() {
        return CommentObjectType.ParentLecture;
    }

    @Override
    protected boolean hasFeedback() {
        return false;
    }

    @Override
    protected String setProgressSummary(int finishNum, int total, boolean isClass) {
        return "";
    }

    @Override
    protected void getClassFeedBack(long classId) {
        dismiss();
        refreshData();
    }
}
