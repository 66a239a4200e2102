/*
 * Shows per-class progress of parents' feedback on a notice, built on the generic
 * FeedBackActivity. onInitData reads the "has_feed_back" flag from the intent, and both the title
 * and hasFeedback() depend on it. getClassFeedBack requests one class's feedback by feedbackId and
 * class id. updateProcessResponseData stores the returned list in finishStudents under that class
 * id and copies each student's finished state onto the matching UserWrap entries before refreshing
 * the view.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.FeedBackActivity;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackRsp;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedback;

import java.util.ArrayList;
import java.util.List;

public class NoticeFeedbackActivity extends FeedBackActivity<NoticeFeedback>{

	private boolean hasFeedback = false;
	@Override
	public void onInitData(Bundle mBundle) {
		super.onInitData(mBundle);
		hasFeedback = getIntent().getBooleanExtra("has_feed_back", false);
	}
	
	@Override
	protected void setTitle() {
		// The first group or class name becomes a clickable title only when checkGroupData(0) or
		// checkClassData(0) holds and more than one entry exists. Otherwise a fixed title is
		// chosen from the flag.
		if(((checkGroupData(0) || checkClassData(0)) && 1 < gacInfoList.size())){
			enableTitleBtn();
			setTitleText(gacInfoList.get(0).name);
		}else{
			setTitleID(hasFeedback ? R.string.homework_feedback_check : R.string.lecture_comment_hint);
		}
	}
	
	@Override
	protected void getClassFeedBack(long classID) {
		NetManager.getInstance().getNoticeCheckFeedbackReq(new NetManager.Listener<GetNoticeCheckFeedbackRsp>() {
			
			@Override
			public void onResponse(GetNoticeCheckFeedbackRsp response) {
				// Both callbacks dismiss the progress dialog first. The error path still calls
				// refreshData so the list is redrawn from the data it already has.
				dismiss();
				updateProcessResponseData(response);
			}
			
			@Override
			public void onErrorResponse(String msg, int code) {
				dismiss();
				ToastUtils.show(msg);
				refreshData();
			}
		}, feedbackId, classID);
	}
	
	@Override
	protected boolean hasFeedback() {
		return hasFeedback;
	}
	
	@Override
	protected CommentObjectType getCommentObjectType() {
		return CommentObjectType.Notice;
	}

	protected void updateProcessResponseData(GetNoticeCheckFeedbackRsp rsp) {
		if(null == finishStudents) {
			finishStudents = new LongSparseArray<List<NoticeFeedback>>();
		}
        // A null response or a null list both become an empty list, so the class is still recorded
        // in finishStudents and nothing below sees null.
        List<NoticeFeedback> data = null;
        if(null != rsp){
            data = rsp.getFeedbackList();
        }
        if(null == data){
            data = new ArrayList<>();
        }
        finishStudents.append(classInfoList.get(mPosition).classId, data);
        // mPosition indexes classInfoList for the storage key and gacInfoList for the user lookup,
        // so both lists are read at the same position.
        List<UserWrap> userWrapList = users.get(gacInfoList.get(mPosition).id);
        // Every feedback entry is compared with every user. If a student appears twice in the
        // response, the later entry's finished state is the one kept.
        for(NoticeFeedback info : data){
            for(UserWrap wrap : userWrapList){
                if(isValidData(info) && isValidData(wrap)){
                    // Students are matched by userId. Pairs where either side fails isValidData
                    // are skipped.
                    if(info.getStudent().userId == wrap.user.userId){
                        wrap.isFinish = info.isFinished();
                    }
                }
            }
        }
        refreshData();
	}

	@Override
	protected String setProgressSummary(int finishNum, int totalNum, boolean isTeacher) {
		// Both templates receive finishNum and then totalNum; for example, 3 and 10 fill the two
		// placeholders in that order.
		return isTeacher?String.format(getResources().getString(R.string.notice_feedback_summery_teacher),finishNum,totalNum)
				:String.format(getResources().getString(R.string.notice_feedback_summery), finishNum,totalNum);
	}
}
