/*
 * Lists after-class exercises day by day in a HeaderNavListVIew with a floating date header.
 * requestAfterClassExercise asks for PAGECOUNT days from a date cursor. A null date, sent by
 * pull-to-refresh, asks for the newest page. Load-more passes the cursor taken from the last
 * response's page context. The shared req field allows one request at a time, and both listener
 * callbacks clear it. Each FamilyUnitExercise becomes its own FamilyStudy row, and the response's
 * hasMore flag turns load-more on or off.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardRoot;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyStudy;
import com.qualatec.ybb.thrift.family.exercise.AfterClassExerciseReq;
import com.qualatec.ybb.thrift.family.exercise.AfterClassExerciseRsp;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;

import java.util.ArrayList;
import java.util.List;

public class ActivityTrainings extends ActivityBase {

	HeaderNavListVIew lv_trainings;
	/**
	 * Latest response of any page; its context member is the cursor for the next load-more.
	 */
	AfterClassExerciseRsp classExerciseRsp;
	/**
	 * Non-null while a request is in flight; cleared by both listener callbacks.
	 */
	AfterClassExerciseReq req;
	List<FamilyStudy> studys = new ArrayList<FamilyStudy>();
	/**
	 * Response to the latest first-page request, meaning one sent with an empty date.
	 */
	AfterClassExerciseRsp firstClassExerciseRsp;
	private boolean canInvalidata = true;
	private boolean needInvalidata = false;
	private final int PAGECOUNT = 10;

	@Override
	public void onInitView() {
		lv_trainings = (HeaderNavListVIew) findViewById(R.id.lv_trainings);
		lv_trainings.setAdapter(adapter);
		lv_trainings.setPullLoadEnable(false);
		lv_trainings.postAutoRefresh();

		lv_trainings.setPopHeader(mHeader);
		lv_trainings
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Starts again from the newest page and hides load-more until a response
						// reports hasMore.
						requestAfterClassExercise(null, PAGECOUNT);
						lv_trainings.setPullLoadEnable(false);
					}

					@Override
					public void onLoadMore() {
						// There is nothing to page from until one response has arrived.
						if (classExerciseRsp != null) {
							requestAfterClassExercise(classExerciseRsp.getContext()
									.getMember(), PAGECOUNT);
						}
					}
				});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message delivered to this handler only refreshes the list.
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * 请求课后练习
	 * 
	 * @param date
	 *            课后练习的日期
	 * @param count
	 *            要获取多少天的课后练习
	 */
	private synchronized void requestAfterClassExercise(String date, int count) {
		// A call made while req is pending is dropped, not queued. For example, a load-more during
		// a refresh sends nothing and is not retried.
		if (req == null) {
			req = new AfterClassExerciseReq();
			req.setDayCount(count);
			req.setDate(date);
			RequestUtil.sendRequest(new ThriftRequest(req, listener,
					new SimpleValidation()), this);
		}
	}

	SimpleResponseAdapter<AfterClassExerciseRsp> listener = new SimpleResponseAdapter<AfterClassExerciseRsp>() {
		@Override
		public void onResponse(ThriftRequest<AfterClassExerciseRsp> request,
				final AfterClassExerciseRsp afterClassExerciseRsp) {

			Logger.d(new Gson().toJson(afterClassExerciseRsp));
			// The request's own body shows which page this answers, since classExerciseRsp is
			// overwritten on every response.
			AfterClassExerciseReq req = (AfterClassExerciseReq) request
					.getTBase();
			lv_trainings.stopRefresh();
			lv_trainings.stopLoadMore();
			classExerciseRsp = afterClassExerciseRsp;
			// TextUtils.isEmpty treats null and "" alike, so a refresh response clears the old
			// rows before its exercises are added.
			if (TextUtils.isEmpty(req.getDate())) {
				firstClassExerciseRsp = afterClassExerciseRsp;
				saveClassExerciseRsp();
				studys.clear();
			}
			addExercises(afterClassExerciseRsp.getExerciseList());
			adapter.notifyDataSetChanged();

			// Load-more stays available only while the server reports more data.
			if (afterClassExerciseRsp.hasMore) {
				lv_trainings.setPullLoadEnable(true);
			} else {
				lv_trainings.setPullLoadEnable(false);
			}
			// Clears the field req, which the local req above shadows, so the next request can go
			// out.
			ActivityTrainings.this.req = null;
		}

		@Override
		public void onErrorResponse(String msg, int retCode) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					lv_trainings.stopRefresh();
					lv_trainings.stopLoadMore();
				}
			});
			// Also cleared on failure; otherwise the guard would drop every later request.
			ActivityTrainings.this.req = null;
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return studys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = new ViewCardRoot(ActivityTrainings.this);
				vh = new ViewHolder((ViewCardRoot) convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}
	};

	private class ViewHolder {
		private ViewCardRoot view;
		private int position;

		ViewHolder(ViewCardRoot view) {
			this.view = view;
		}

		void refresh(int position) {
			// The previous item, or null for the first row, is passed alongside the current one.
			view.refresh(studys.get(position),
					position > 0 ? studys.get(position - 1) : null);
			int firstVisiblePosition = lv_trainings
					.getFirstVisiblePosition() - lv_trainings.getHeaderViewsCount();
			int lastVisiblePosition = lv_trainings.getLastVisiblePosition()
					- lv_trainings.getHeaderViewsCount();
			Logger.setLog(true);
			int comparePosition = firstVisiblePosition > lastVisiblePosition ? firstVisiblePosition
					: lastVisiblePosition;
			Logger.d("firstVisiblePosition = "+firstVisiblePosition +"  position = "+ position + " lastVisiblePosition = "+lastVisiblePosition+" comparePosition = "+comparePosition);
			// Unlike the study-content screen, no flag gates this. Any rebind to a higher position
			// slides the card up 200 px over 300 ms, for example 5 after 4. A rebind to a lower
			// position clears the animation.
			if (this.position < position) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
				anim.setDuration(300);
				view.setAnimation(anim);
			} else {
				view.clearAnimation();
			}
			this.position = position;
		}
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void addExercises(List<FamilyUnitExercise> exerciseList) {
		// Each exercise becomes its own row carrying its date, so three exercises on one date give
		// three rows.
		for (FamilyUnitExercise exercise : exerciseList) {
			FamilyStudy study = new FamilyStudy();
			study.setDate(exercise.getDate());
			study.addToUnitExerciseList(exercise);
			studys.add(study);
		}
	}

	private void saveClassExerciseRsp() {
	}

	@Override
	public int getContentView() {
		return R.layout.activity_training;
	}

	HeaderNavListVIew.IPopHeader mHeader = new HeaderNavListVIew.IPopHeader() {
		private TextView tv_current_date;

		@Override
		public View getPopHeaderView() {
			View view = View.inflate(ActivityTrainings.this,
					R.layout.header_feeds, null);
			// tv_current_date is assigned only here, so refreshPopHeader needs this view created
			// first.
			tv_current_date = (TextView) view.findViewById(R.id.tv_header);
			return view;
		}

		@Override
		public void refreshPopHeader(View v, int position) {
			tv_current_date.setText(studys.get(position).getDate());

		}

		@Override
		public boolean needShwoPopHeader(int position) {
			// Every position shows the floating date header.
			return true;
		}
	};
}
