/*
 * Renders points tasks in a ListView: each row shows the task memo, its per-task score and a
 * status button. A task is unfinished while completedTask < totalTask; unfinished rows get orange
 * styling and an enabled "前往" button, and finished rows turn gray with a disabled "已完成" button.
 * Tapping the button goes through the static skipToActivity, which maps the task's operationType
 * to an in-app screen, while tapping the row opens the task's instruction page in WebActivity.
 * Every instance writes the same static weak activity reference, so navigation always uses the
 * activity of the most recently built adapter.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.ChatListActivity;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivityUserInfo;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;
import com.qualatec.ybb.thrift.common.score.OperationType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BabyIntegralAdapter extends BaseAdapter {

	/**
	 * Static and weakly held: the static skipToActivity uses the activity of the most recently
	 * constructed adapter while that activity is still alive.
	 */
	private static WeakReference<Activity> activity;
	/**
	 * Used for resources and for opening the web page; it must be an Activity, because the
	 * constructor casts it.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The adapter's own list; setData copies items into it, so later changes to the caller's list
	 * do not show until the next setData.
	 */
	private ArrayList<BabyIntegralBean> babyIntegralList = new ArrayList<BabyIntegralBean>();

	/**
	 * Throws ClassCastException if context is not an Activity, and overwrites the shared static
	 * reference on each construction.
	 */
	public BabyIntegralAdapter(Context context) {
		this.context = context;
		activity = new WeakReference<Activity>((Activity) context);
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored, keeping the current rows and skipping the refresh, while an empty
	 * list clears every row.
	 */
	public void setData(List<BabyIntegralBean> babyIntegralList) {
		if (babyIntegralList != null) {
			this.babyIntegralList.clear();
			this.babyIntegralList.addAll(babyIntegralList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return babyIntegralList.size();
	}

	@Override
	public Object getItem(int position) {
		return babyIntegralList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across setData calls.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		// View-holder pattern: a row is inflated and its views looked up only once, then recycled
		// rows recover them from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_baby_integral, null);
			viewHolder.tvOperationType = (TextView) convertView.findViewById(R.id.item_baby_integral_operation_type);
			viewHolder.tvAward_ = (TextView) convertView.findViewById(R.id.item_baby_integral_award_);
			viewHolder.tvAward = (TextView) convertView.findViewById(R.id.item_baby_integral_award);
			viewHolder.tvCompletedTask = (TextView) convertView.findViewById(R.id.item_baby_integral_completed_task);
			viewHolder.btnFinishStatus = (TextView) convertView.findViewById(R.id.item_baby_integral_finish_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are reset on every bind, because rows are recycled; each one captures this
		// position's bean, so a reused row never acts on the task it showed before.
		final BabyIntegralBean babyIntegralBean = babyIntegralList.get(position);
		refresh(viewHolder, babyIntegralBean);

		viewHolder.btnFinishStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipToActivity(babyIntegralBean);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row tap passes the instruction URL, a "前往" label and the bean itself to
				// WebActivity.
				WebActivity.startWebActivity(context, "任务详情", babyIntegralBean.instructionsUrl, "前往", babyIntegralBean);
			}
		});
		return convertView;
	}

	/**
	 * Both branches set every colour, text, background and enabled flag, so a recycled row never
	 * keeps the previous task's styling. For example, completedTask 1 of totalTask 3 gives the
	 * orange "前往" row, while 3 of 3 gives the gray "已完成" row.
	 */
	private void refresh(ViewHolder viewHolder, BabyIntegralBean babyIntegralBean) {
		viewHolder.tvOperationType.setText(babyIntegralBean.memo);
		viewHolder.tvCompletedTask.setVisibility(View.GONE);
		// The score is shown with a "分" suffix, for example 5 becomes "5分".
		viewHolder.tvAward.setText(babyIntegralBean.scorePerTask + "分");
		if (babyIntegralBean.completedTask < babyIntegralBean.totalTask) {
			viewHolder.tvOperationType.setTextColor(context.getResources().getColor(R.color.a_222222));
			viewHolder.tvAward_.setTextColor(context.getResources().getColor(R.color.a_ffa229));
			viewHolder.tvAward.setTextColor(context.getResources().getColor(R.color.a_ffa229));
			Drawable drawable = context.getResources().getDrawable(R.drawable.baby_integral_star_yellow);
			if (drawable != null) {
				drawable.setBounds(0, 0, 30, 30);
			}
			viewHolder.btnFinishStatus.setText("前往");
			viewHolder.btnFinishStatus.setTextColor(context.getResources().getColor(R.color.a_ffa229));
			viewHolder.btnFinishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.baby_integral_yellow_shape));
			// Enabled only for unfinished tasks, so only those rows route through skipToActivity.
			viewHolder.btnFinishStatus.setEnabled(true);
		} else {
			viewHolder.tvOperationType.setTextColor(context.getResources().getColor(R.color.a_a3a3a3));
			viewHolder.tvAward_.setTextColor(context.getResources().getColor(R.color.a_a3a3a3));
			viewHolder.tvAward.setTextColor(context.getResources().getColor(R.color.a_a3a3a3));
			Drawable drawable = context.getResources().getDrawable(R.drawable.baby_integral_star_gray);
			if (drawable != null) {
				drawable.setBounds(0, 0, 30, 30);
			}
			viewHolder.btnFinishStatus.setText("已完成");
			viewHolder.btnFinishStatus.setTextColor(context.getResources().getColor(R.color.a_a3a3a3));
			viewHolder.btnFinishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.baby_integral_gray_shape));
			// A disabled view does not deliver clicks, so a finished task cannot navigate from its
			// button; the row tap still opens its details.
			viewHolder.btnFinishStatus.setEnabled(false);
		}
	}

	/**
	 * Public and static so it can be called without an adapter instance, and it returns silently
	 * if no adapter has been built or its activity has been collected. Operation types that match
	 * no branch do nothing. Branches that open ActivityMainTab pass a tab index and finish the
	 * current activity, while the others leave it on the back stack.
	 */
	public static void skipToActivity(BabyIntegralBean babyIntegralBean) {
		Activity activity = BabyIntegralAdapter.activity != null ? BabyIntegralAdapter.activity.get() : null;
		if (activity == null) {
			return;
		}
		//可能的跳转目标：App内(比如:邀请动作/包括新增人和变更人):直接用bean业务跳转
		if (babyIntegralBean.operationType == OperationType.InviteFamily.getValue()) {
			//新增和变更
			activity.startActivity(new Intent(activity, FamilyMembersActivity.class));
		} else if (babyIntegralBean.operationType == OperationType.CompleteDetailMsg.getValue()) {
			activity.startActivity(new Intent(activity, ActivityUserInfo.class));
		} else if (babyIntegralBean.operationType == OperationType.FamilyChat.getValue()) {
			activity.startActivity(new Intent(activity, ChatListActivity.class));
		} else if (babyIntegralBean.operationType == OperationType.SendFeed.getValue()) {
			Intent intent = new Intent(activity, FeedPublishActivity.class);
			// The publish screen is opened with the fixed EXTRA_FEED_TYPE value 9001.
			intent.putExtra("EXTRA_FEED_TYPE", 9001);
			activity.startActivity(intent);
		} else if (babyIntegralBean.operationType == OperationType.CommentFeed.getValue()) {
			// CommentFeed and FavorFeed both open ActivityMainTab on its CONNECT tab.
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.CONNECT);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.FavorFeed.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.CONNECT);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.ReadNotice.getValue()) {
			activity.startActivity(new Intent(activity, NoticeActivity.class));
		} else if (babyIntegralBean.operationType == OperationType.ReadParentReed.getValue()) {
			// ReadParentReed, FeedbackExercise and FeedbackParentActivity all open the TROUBLE
			// tab.
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.TROUBLE);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.FeedbackExercise.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.TROUBLE);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.FeedbackParentActivity.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.TROUBLE);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.PlayVideo.getValue()) {
			// PlayVideo, ReadInfo and CommentInfo all open the PARENTAL tab, and ReadBook opens
			// HAPPINESS.
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.PARENTAL);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.ReadBook.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.HAPPINESS);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.ReadInfo.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.PARENTAL);
			activity.startActivity(intent);
			activity.finish();
		} else if (babyIntegralBean.operationType == OperationType.CommentInfo.getValue()) {
			Intent intent = new Intent(activity, ActivityMainTab.class);
			intent.putExtra("index", ActivityMainTab.PARENTAL);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Caches a row's five TextViews; btnFinishStatus is a TextView styled and toggled as a button.
	 */
	private class ViewHolder {
		public TextView tvOperationType;
		public TextView tvAward_;
		public TextView tvAward;
		public TextView tvCompletedTask;
		public TextView btnFinishStatus;
	}
}
