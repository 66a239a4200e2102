/*
 * Opens the comment screen for an object whose kind comes from the type argument and whose id
 * comes from id. click converts both values, gathers the current class ids from ClassInfoDao as
 * strings, and picks the screen by matching type against CommentObjectType values. It then passes
 * the id and the class list as extras.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.communicate.feed.video.LectureFeedbackActivity;
import com.qualatec.cloudbaby_p.ui.communicate.learnCard.StudyCardActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeFeedbackActivity;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:(评论解析类) </p>
 *
 */

public class SchameCommentBean extends SchameBean {

	public SchameCommentBean(String schameName, Class mClass, Map<String, String> args) {
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		try{
			Intent intent = new Intent();
			// A missing or non-numeric type or id throws NumberFormatException, which the catch
			// below prints, so nothing starts.
			int type = Integer.valueOf(args.get("type"));
			long id = Long.valueOf(args.get("id"));
			ArrayList<String> classes = new ArrayList<String>();
			List<Long> classid = ClassInfoDao.getInstance().getClassesId();
			for (Long classInfo : classid) {
				// Each id becomes its decimal string, for example 12L becomes "12", because the
				// extra is a string list.
				classes.add(classInfo + "");
			}
			if (type == CommentObjectType.ParentLecture.getValue()) { // 好家长智慧
				intent.setClass(context, LectureFeedbackActivity.class);
			} else if (type == CommentObjectType.Scheduler.getValue()) { // 课程表
				intent.setClass(context, StudyCardActivity.class);
			} else if(type == CommentObjectType.Notice.getValue()) { // 通知
				intent.setClass(context, NoticeFeedbackActivity.class);
			}
			intent.putExtra("feed_back_id", id);
			intent.putStringArrayListExtra("all_class", classes);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
