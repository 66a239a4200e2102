/*
 * Adapts a list of FamilyUnit objects to rows that each show a numbered lesson label; a row is
 * highlighted and clickable only when its unit is marked finished. Tapping a finished row opens
 * ActivityUnitDetail with that unit passed as a serializable extra. Rows are recycled through a
 * ViewHolder stored in the view tag. The holder's position field tells its single click listener
 * which unit the row currently shows.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;

import java.util.List;

/**
 * 课程列表的数据适配器
 */
public class CourseTimeAdapter extends BaseAdapter {

    /**
     * Held by reference, so rows reflect the caller's list as it is when each row is bound or
     * clicked.
     */
    private List<FamilyUnit> courseList = null;

    private Context context;
    private LayoutInflater inflater;

    public CourseTimeAdapter(Context con, List<FamilyUnit> courseList) {
        this.context = con;
        this.courseList = courseList;
    }


    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the FamilyUnit at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.class_details_course_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.refresh(i);
        return view;
    }

    class ViewHolder {
        public TextView tv_lesson_time;//课时
        private LinearLayout ll_class_lesson;
        /**
         * Updated on every bind so the listener created once in the constructor acts on the unit
         * the recycled row shows now.
         */
        private int position;

        ViewHolder(View view) {
            tv_lesson_time = (TextView) view.findViewById(R.id.tv_lesson_time);
            ll_class_lesson = (LinearLayout) view.findViewById(R.id.ll_class_lesson);
            ll_class_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FamilyUnit unit = courseList.get(position);
                    // Checked here as well as in refresh, so a tap does nothing for an unfinished
                    // unit.
                    if (unit.isFinished) {
                        Intent intent = new Intent(view.getContext(), ActivityUnitDetail.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(ActivityUnitDetail.PARAM_OBJ_O_UNIT, unit);
                        intent.putExtras(mBundle);
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }

        private void refresh(int position) {
            this.position = position;
            // Labels are one-based: position 0 is formatted into the course_item_time string as 1.
            tv_lesson_time.setText(String.format(context.getString(R.string.course_item_time), position + 1));
            if (courseList.get(position).isFinished) {
                ll_class_lesson.setClickable(true);
                ll_class_lesson.setBackgroundResource(R.drawable.course_details_selected_bg);
            } else {
                ll_class_lesson.setClickable(false);
                ll_class_lesson.setBackgroundResource(R.drawable.course_details_noselected_bg);
            }
        }

    }

}
