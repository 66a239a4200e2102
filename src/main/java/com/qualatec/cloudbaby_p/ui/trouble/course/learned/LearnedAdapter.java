/*
 * Turns each FamilyUnitsOfDay into a list row showing a cover image, unit theme, date, unit index,
 * unit count and course name. The course name is found by matching the unit's course id against
 * the separate course list. When a row has the same date as the row before it, its date label is
 * hidden and tv_nodate is shown instead, which makes dates appear as groups. Rows bound below the
 * first visible row slide up into place. Tapping a row opens ActivityUnitDetail with that row's
 * FamilyUnit. Both lists are owned by the caller and are read again on every count and bind.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.learned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.course.ActivityUnitDetail;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitsOfDay;

import java.util.List;

public class LearnedAdapter extends BaseAdapter {

    private Context context;
    private List<FamilyUnitsOfDay> courseUnitList = null;
    private List<FamilyCourse> courseList;
    private LayoutInflater inflater;

    public LearnedAdapter(Context context, List<FamilyUnitsOfDay> courseUnitList, List<FamilyCourse> courseList) {
        this.context = context;
        this.courseUnitList = courseUnitList;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
            // The row count follows the unit list only; the course list serves just for name
            // lookup.
            return courseUnitList.size();
    }

	@Override
    public int getItemViewType(int position) {
        // Even and odd rows get separate recycle pools (types 0 and 1), even though both inflate
        // the same layout; the result must stay below getViewTypeCount.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
	public Object getItem(int position) {
		// Returns the index itself rather than the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.learned_date_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refresh(position);
        // Subtracting the header count puts the first visible position into data-index terms. For
        // example, list position 3 with 1 header gives 2.
        int firstVisiblePosition = ((ListView)parent).getFirstVisiblePosition() - ((ListView)parent).getHeaderViewsCount();
        Logger.setLog(true);
        Logger.d("firstVisiblePosition = " + firstVisiblePosition + "  position = " + position);
        // With a first visible index of 2, binding position 5 while scrolling down animates the
        // row, while binding position 2 or 0 clears any leftover animation, so rows appearing at
        // the top when scrolling up do not slide.
        if(firstVisiblePosition < position && position != 0){
            // Offsets are in pixels, relative to the view's own position.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);//x轴坐标不变, y轴从200相对移动到0
            anim.setDuration(300);//时间300ms
            convertView.setAnimation(anim);
        } else {
            convertView.clearAnimation();
        }
        return convertView;
    }
	
    class ViewHolder {
        public FitScaleNetWorkImageView iv_course_cover;
        public TextView tv_date,tv_nodate;
        public TextView tv_course_name,tv_lesson,tv_class_period1,tv_class_period3;

        /**
         * Updated on every refresh so that the click listener, created once per recycled view,
         * opens the row the view currently shows.
         */
        private int position;
        public ViewHolder(View convertView) {
            iv_course_cover = (FitScaleNetWorkImageView) convertView.findViewById(R.id.iv_course_cover);
            iv_course_cover.setDesiredRatio(1.9942197F);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_nodate = (TextView) convertView.findViewById(R.id.tv_nodate);
            tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
            tv_lesson = (TextView) convertView.findViewById(R.id.tv_lesson);
            tv_class_period1 = (TextView) convertView.findViewById(R.id.tv_class_period1);
            tv_class_period3 = (TextView) convertView.findViewById(R.id.tv_class_period3);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads position when the click happens, not when the listener was created.
                    FamilyUnit unit = courseUnitList.get(position).getUnit();
                    Intent intent = new Intent(context, ActivityUnitDetail.class);
                    Bundle mBundle = new Bundle();
                    // The detail activity receives the unit under the key "unit" as a Serializable
                    // extra.
                    mBundle.putSerializable("unit", unit);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });
        }


        public void refresh(int position) {
            this.position = position;
            String courseName = null;
            // Linear search through courseList. If nothing matches, for example before the course
            // response has arrived, tv_course_name keeps whatever text the recycled view already
            // had.
            int courseId = (int) courseUnitList.get(position).getUnit().getUnitInfo().getCourseId();
            for(FamilyCourse mTCourse: courseList)
            {
                if(mTCourse.getCourseInfo().getCourseId() == courseId)
                {
                    courseName = mTCourse.getCourseInfo().getCourseName();
                    tv_course_name.setText(courseName);
                }
            }
            FamilyUnitsOfDay unitsOfDay = courseUnitList.get(position);
            ImageLoaderManager.displayImage(context, iv_course_cover, unitsOfDay.getUnit().getUnitInfo().getCoverUrl(), -1);
            tv_lesson.setText(unitsOfDay.getUnit().getUnitInfo().getUnitTheme());
            tv_date.setText(unitsOfDay.getDate());
            // Both period labels fill a format string resource, the first with the unit's index
            // and the second with the day's unit count.
            tv_class_period1.setText(String.format(context.getString(R.string.class_period1), unitsOfDay.getUnit().getUnitInfo().getUnitIndex()));
            tv_class_period3.setText(String.format(context.getString(R.string.class_period),unitsOfDay.getUnitCount()));
            FamilyUnitsOfDay preUnitsOfDay = null;
            // The first row has no predecessor and is compared with an empty string.
            if (position > 0) {
                preUnitsOfDay = courseUnitList.get(position - 1);
            }
            String preDate = preUnitsOfDay == null ? "" : preUnitsOfDay.getDate();
            String date = unitsOfDay.getDate();
            // With dates A, A, B, row 0 shows A, row 1 hides its date and shows tv_nodate, and row
            // 2 shows B. Visibility is set in both branches because recycled views carry the
            // previous row's state.
            if (date.equals(preDate)) {
                tv_date.setVisibility(View.GONE);
                tv_nodate.setVisibility(View.VISIBLE);
            } else {
                tv_date.setVisibility(View.VISIBLE);
                tv_nodate.setVisibility(View.GONE);
                tv_date.setText(""+date);
            }
        }
    }

    /**
     * Splits on "-" and joins the first three parts with 年, 月 and 日 suffixes, so "a-b-c" becomes
     * "a年b月c日". Fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String convertDate(String date)
    {
        String[] strings = date.split("-");
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append("年").append(strings[1]).append("月").append(strings[2]).append("日");
        return sb.toString();
    }
}
