/*
 * Shows the details of one family course, using the id passed in the launching intent. onInitData
 * reads the id, onInitView binds the views and wires two collapsible grids, and onResume sends a
 * Thrift course-detail request for as long as no course has been loaded. The response listener
 * stores the course and posts it to the handler, which fills the header texts and cover. The
 * listener also builds full and shortened lists: units are cut to the first 8, and ranked students
 * to 40 and then the first 4. Each grid's adapter keeps a fixed list, courseList or rankList,
 * which the expand toggles refill from the full or the shortened copy.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.view.FillFitGridView;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.coursecontent.CourseDetailReq;
import com.qualatec.ybb.thrift.family.coursecontent.CourseDetailRsp;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.studyrank.FamilyClassStarStdInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityCourseDetails extends ActivityBase {

	/**
	 * Intent extra key for the course id; onInitData reads the same literal key with getLong.
	 */
	public static final String PARM_LONG_T_COURSEID = "courseId";
	/**
	 * This is true while the units grid shows the full list; rankExpanded does the same for the
	 * rank grid.
	 */
	private boolean courseExpanded = false;
	private boolean rankExpanded = false;
	private FamilyCourse mTCourse;
	/**
	 * Full unit list from the response; m8TUnitList gets the first 8 units, or all of them when
	 * there are 8 or fewer.
	 */
	private List<FamilyUnit> mTUnitList = new ArrayList<FamilyUnit>();
	private List<FamilyUnit> m8TUnitList = new ArrayList<FamilyUnit>();
	/**
	 * The unit adapter was built with this list object, so it is cleared and refilled in place
	 * rather than replaced, and the grid picks up changes after notifyDataSetChanged.
	 */
	private List<FamilyUnit> courseList = new ArrayList<FamilyUnit>();
	/**
	 * Ranked students, class entries first and then student entries, cut to 40;
	 * m8FamilyClassStarStdInfoList gets the first 4 of them.
	 */
	private List<FamilyClassStarStdInfo> mTClassStarStudentInfoList = new ArrayList<FamilyClassStarStdInfo>();
	private List<FamilyClassStarStdInfo> m8FamilyClassStarStdInfoList = new ArrayList<FamilyClassStarStdInfo>();
	private List<FamilyClassStarStdInfo> rankList = new ArrayList<FamilyClassStarStdInfo>();
	/**
	 * Stays -1 until onInitData reads the intent extra.
	 */
	private long courseId = -1;
	
	private FillFitGridView gv_courses;
	private FillFitGridView gv_rank;
	/**
	 * Built during field initialization around the shared lists, so the toggles can detach and
	 * reattach the same adapter instances.
	 */
	private CourseTimeAdapter mCourseTimeAdapter = new CourseTimeAdapter(this,
			courseList);
	private StarRankAdapter mStarRankAdapter = new StarRankAdapter(this,
			rankList);
	private CourseDetailRsp courseDetailRsp;

	private FitScaleNetWorkImageView iv_course_cover;
	private TextView tv_course_name;
	private TextView tv_lesson_time2;
	private TextView tv_lesson_time4;
	private TextView tv_expand_course;
	private TextView tv_expand_rank;
	private TextView tv_learned_count;
	private TextView tv_indroduce_details;
	private TextView tv_teaching_details;
	@Override
	protected void onResume() {
		super.onResume();
		// mTCourse is set only by a response that carries a course, so each resume retries until
		// one arrives; requestCourse itself skips sending while a request is outstanding.
		if (mTCourse == null)
			requestCourse();
		
	}

	/**
	 * Non-null only while a request is in flight; both response callbacks set it back to null,
	 * which lets requestCourse send again.
	 */
	private CourseDetailReq mCourseDetailReq;

	/**
	 * Pixel size of one dp, used to size both arrow drawables to 12 by 7 dp.
	 */
	private float dp_unit;
	private LinearLayout ll_expand_course;
	private LinearLayout ll_expand_rank;
	private Drawable expand;
	private Drawable unExpand;
	private ImageView iv_pay_tag;
	private LinearLayout ll_course_info;

	/**
	 * Created without a Looper argument, so it runs on the thread that built the activity; it
	 * takes the FamilyCourse from msg.obj and fills the header views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ll_course_info.setVisibility(View.VISIBLE);
			mTCourse = (FamilyCourse) msg.obj;
			ImageLoaderManager
					.displayImage(
							ActivityCourseDetails.this,
							iv_course_cover,
							mTCourse.getCourseInfo()
									.getCoverUrl(),-1);
			iv_pay_tag.setImageResource(mTCourse != null
					&& mTCourse.isOpened ? R.drawable.payed : R.drawable.nopay);
			tv_course_name.setText(mTCourse == null ? "" : mTCourse
					.getCourseInfo().getCourseName());
			tv_lesson_time2.setText(mTCourse == null ? "" : mTCourse
					.getStartDate());
			tv_lesson_time4.setText(mTCourse == null ? "" : mTCourse
					.getEndDate());
			// The heat rate is passed as a long into the format string, with 0 when there is no
			// course.
			String learnedCount = String.format(
					getString(R.string.learned_person_count),
					mTCourse == null ? 0L : mTCourse.getCourseInfo()
							.getHeatRate());
			SpannableString spn = new SpannableString(learnedCount);
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
					.getColor(R.color.person_count));
			// Colors all but the last three characters; a 10-character result gets the color on
			// characters 0 to 6, and the last three keep the default color.
			spn.setSpan(fcs, 0, spn.length() - 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_learned_count.setText(spn);
			tv_indroduce_details.setText(mTCourse == null ? "" : mTCourse
					.getCourseInfo().getDesc());
			tv_teaching_details.setText(mTCourse == null ? "" : mTCourse
					.getCourseInfo().getTeachAim());
		};
	};

	@Override
	public void onInitView() {
		dp_unit = getResources().getDimension(R.dimen.dp_1);
		iv_course_cover = (FitScaleNetWorkImageView) findViewById(R.id.iv_course_cover);
		iv_course_cover.setDesiredRatio(1.9942197f);
		iv_pay_tag = (ImageView) findViewById(R.id.iv_pay_tag);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_lesson_time2 = (TextView) findViewById(R.id.tv_lesson_time2);
		tv_lesson_time4 = (TextView) findViewById(R.id.tv_lesson_time4);
		tv_learned_count = (TextView) findViewById(R.id.tv_learned_count);
		ll_course_info = (LinearLayout) findViewById(R.id.ll_course_info);
		tv_indroduce_details = (TextView) findViewById(R.id.tv_indroduce_details);
		tv_teaching_details = (TextView) findViewById(R.id.tv_teaching_details);
		
		ll_expand_course = (LinearLayout) findViewById(R.id.ll_expand_course);
		ll_expand_rank = (LinearLayout) findViewById(R.id.ll_expand_rank);
		tv_expand_course = (TextView) findViewById(R.id.tv_expand_course);
		tv_expand_rank = (TextView) findViewById(R.id.tv_expand_rank);
		gv_courses = (FillFitGridView) findViewById(R.id.gv_courses); 
		gv_rank = (FillFitGridView) findViewById(R.id.gv_rank);
		gv_courses.setAdapter(mCourseTimeAdapter);
		// A selector of color 0 is fully transparent, so tapped cells show no highlight.
		gv_courses.setSelector(new ColorDrawable(0));
		gv_rank.setAdapter(mStarRankAdapter);
		gv_rank.setSelector(new ColorDrawable(0));

		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
		// arrows would have zero size.
		unExpand = getResources().getDrawable(R.drawable.info_unexpand);
		unExpand.setBounds(0, 0, (int) (12 * dp_unit),
				(int) (7 * dp_unit));
		expand = getResources().getDrawable(
				R.drawable.info_expand);
		expand.setBounds(0, 0, (int) (12 * dp_unit),
				(int) (7 * dp_unit));
		// The grid starts collapsed, so the label begins with the expand arrow.
		tv_expand_course.setCompoundDrawables(null, null, expand,
				null);
		ViewGroup tv_expand_course_group = (ViewGroup) tv_expand_course
				.getParent();

		// The listener goes on the label's parent, so a tap anywhere in that row toggles the grid.
		tv_expand_course_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing swaps in the expand arrow and refills courseList from the shortened
				// copy; the adapter is detached before the refill and reattached after it, so the
				// grid rebuilds its cells from the new contents.
				if (courseExpanded) {
					tv_expand_course.setText("\u5c55\u5f00");
					tv_expand_course.setCompoundDrawables(null, null,
							expand, null);
					courseExpanded = false;
					gv_courses.setAdapter(null);
					courseList.clear();
					courseList.addAll(m8TUnitList);
					gv_courses.setAdapter(mCourseTimeAdapter);
					mCourseTimeAdapter.notifyDataSetChanged();
				} else {
					tv_expand_course.setText("\u6536\u8d77");
					tv_expand_course.setCompoundDrawables(null, null,
							unExpand, null);
					courseExpanded = true;
					gv_courses.setAdapter(null);
					courseList.clear();
					courseList.addAll(mTUnitList);
					gv_courses.setAdapter(mCourseTimeAdapter);
					mCourseTimeAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Runs on every layout pass and hides the expand row whenever there are 8 or fewer units;
		// with 5 units, for example, the row stays gone.
		tv_expand_course.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						if (mTUnitList.size() <= 8)
							ll_expand_course.setVisibility(View.GONE);
					}

				});

		// Fills the grid with whatever shortened list exists now; onResponse clears and refills
		// courseList once data arrives.
		courseList.addAll(m8TUnitList);
		mCourseTimeAdapter.notifyDataSetChanged();

		tv_expand_rank.setCompoundDrawables(null, null, expand,
				null);
		ViewGroup tv_expand_rank_group = (ViewGroup) tv_expand_rank
				.getParent();

		// Same toggle as the unit grid, switching rankList between the 4-entry copy and the full
		// ranked list.
		tv_expand_rank_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rankExpanded) {
					tv_expand_rank.setText("\u5c55\u5f00");
					tv_expand_rank.setCompoundDrawables(null, null,
							expand, null);
					rankExpanded = false;
					gv_rank.setAdapter(null);
					rankList.clear();
					rankList.addAll(m8FamilyClassStarStdInfoList);
					gv_rank.setAdapter(mStarRankAdapter);
					mStarRankAdapter.notifyDataSetChanged();
				} else {
					tv_expand_rank.setText("\u6536\u8d77");
					tv_expand_rank.setCompoundDrawables(null, null,
							unExpand, null);
					rankExpanded = true;
					gv_rank.setAdapter(null);
					rankList.clear();
					rankList.addAll(mTClassStarStudentInfoList);
					gv_rank.setAdapter(mStarRankAdapter);
					mStarRankAdapter.notifyDataSetChanged();
				}
			}
		});
		tv_expand_rank.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Same hiding rule as the unit row, with a limit of 4 ranked students.
						if (mTClassStarStudentInfoList.size() <= 4)
							ll_expand_rank.setVisibility(View.GONE);
					}

				});
		rankList.addAll(m8FamilyClassStarStdInfoList);
		mStarRankAdapter.notifyDataSetChanged();
	
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is absent, which replaces the -1 default.
		courseId = bundle.getLong("courseId");
	}

	SimpleResponseAdapter<CourseDetailRsp> courseDetailRspListener = new SimpleResponseAdapter<CourseDetailRsp>() {
		public void onResponse(ThriftRequest<CourseDetailRsp> request,
				CourseDetailRsp rsp) {
			// Clears the in-flight marker first so a later requestCourse can send again.
			mCourseDetailReq = null;
			Logger.d("\u8bfe\u7a0b\u8be6\u60c5\u7684\u6570\u636e:" + new Gson().toJson(rsp));
			courseDetailRsp = rsp;
			mTCourse = rsp.getCourse();
			// A response without a course closes the screen, and the lists are never filled.
			if (mTCourse == null) {
				finish();
				return;
			}
			// The header is filled through the handler message, while the lists below are updated
			// directly in this callback.
			Message message = Message.obtain();
			message.obj = mTCourse;
			handler.sendMessage(message);
			mTUnitList.clear();
			mTClassStarStudentInfoList.clear();
			mTUnitList.addAll(mTCourse.getUnitList());
			// Class entries are added before student entries, so they come first in both rank
			// grids.
			if (mTCourse.isSetClassStudentInfoList())
				mTClassStarStudentInfoList.addAll(mTCourse
						.getClassStudentInfoList());
			if (mTCourse.isSetStudentInfoList())
				mTClassStarStudentInfoList.addAll(mTCourse
						.getStudentInfoList());

			// Keep at most 40 ranked students
			int i = 40;
			// Removing index 40 again and again shifts the tail down; with 45 entries, five
			// removals leave 40.
			while (i < mTClassStarStudentInfoList.size()) {
				mTClassStarStudentInfoList.remove(i);
			}
			if(mTUnitList != null){
				// With 12 units, the first 8 are copied and the expand row is shown; with 6, all
				// are copied and the row stays hidden.
				if (mTUnitList.size() <= 8)
					m8TUnitList.addAll(mTUnitList);
				else {
					for (i = 0; i < 8; i++) {
						m8TUnitList.add(mTUnitList.get(i));
					}
					ll_expand_course.setVisibility(View.VISIBLE);
				}
			}
			courseList.clear();
			courseList.addAll(m8TUnitList);
			if(mTClassStarStudentInfoList != null){
				// With 10 ranked students, the first 4 are copied and the rank expand row is
				// shown.
				if (mTClassStarStudentInfoList.size() <= 4) {
					m8FamilyClassStarStdInfoList.addAll(mTClassStarStudentInfoList);
				} else {
					for (i = 0; i < 4; i++) {
						m8FamilyClassStarStdInfoList.add(mTClassStarStudentInfoList
								.get(i));
					}

					ll_expand_rank.setVisibility(View.VISIBLE);
				}
			}
			rankList.clear();
			rankList.addAll(m8FamilyClassStarStdInfoList);
			// Both adapters are notified only after their shared lists have been refilled.
			mCourseTimeAdapter.notifyDataSetChanged();
			mStarRankAdapter.notifyDataSetChanged();
			iv_pay_tag.setImageResource(mTCourse.isOpened ? R.drawable.payed
					: R.drawable.nopay);
		}

		// On failure, shows the code and description in a toast; mTCourse stays null, so the next
		// onResume sends the request again.
		public void onErrorResponse(String errDescription, int retCode) {
			mCourseDetailReq = null;
			ToastShow.ShowLongMessage(retCode + "  " + errDescription,
					ActivityCourseDetails.this);
		}
	};

	private void requestCourse() {
		// Sends at most one request at a time, using the id read in onInitData.
		if (mCourseDetailReq == null) {
			mCourseDetailReq = new CourseDetailReq();
			mCourseDetailReq.setCourseId(courseId);
			ThriftRequest<CourseDetailRsp> request = new ThriftRequest<CourseDetailRsp>(
					mCourseDetailReq, courseDetailRspListener,
					new SimpleValidation());
			RequestUtil.sendRequest(request, ActivityCourseDetails.this);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_course_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDownload(View view) {
		startActivity(new Intent(this, ActivityDownloadManager.class));
	}

}
