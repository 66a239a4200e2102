/*
 * Configures FeedBackActivity for class schedule comments: it sets the title and the comment
 * object type, and turns off feedback and the progress summary.
 */
package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import com.qualatec.cloudbaby_p.ui.communicate.common.FeedBackActivity;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;

/**
 * The comments on a class schedule ("feed_back_id"), by class; a class schedule has no done/not-done state.
 */
public class StudyCardActivity extends FeedBackActivity<Object> {

    @Override
    protected void setTitle() {
        setTitleText("课程表评论");
    }

    @Override
    protected CommentObjectType getCommentObjectType() {
        return CommentObjectType.Scheduler;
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
        // No per-class feedback is loaded, so dismiss and refreshData are called directly instead.
        dismiss();
        refreshData();
    }
}
