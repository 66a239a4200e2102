/*
 * Shows one day's schedule as a list. The schedule is a DaySchedule passed in the fragment
 * arguments under "schedules", and it may be null. onCreateView inflates the layout and builds the
 * list adapter only the first time; later calls return the cached view. Each row holder reads its
 * item by position from the same schedules object, and refresh shows or hides the empty text based
 * on the item count.
 */
package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.ybb.thrift.common.course.CourseType;
import com.qualatec.ybb.thrift.teacher.scheduler.DaySchedule;
import com.qualatec.ybb.thrift.teacher.scheduler.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentSyllabus extends FragmentBase {
    private ListView listView;

    private CommonBaseAdapter adapter;

    private TextView tv_empty;
    private DaySchedule schedules;
    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again on every call, but the list is built from it only when the view is first
        // created.
        schedules = (DaySchedule) getArguments().getSerializable("schedules");
        // A cached view may still be attached to its old container, so it is detached before it is
        // returned again.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.frag_syllabus, null);
            initView();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }


    private void initView() {
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        listView = (ListView) view.findViewById(R.id.lv_syllabus);
        // With no schedule the adapter gets an empty list instead of null, and the list falls back
        // to tv_empty.
        List<ScheduleItem> list = new ArrayList<ScheduleItem>();
        if (schedules != null) {
            list = schedules.getItems();
        }
        adapter = new CommonBaseAdapter(getActivity(), list, R.layout.item_syllabus) {

            @Override
            protected ViewHolder getViewHolder(View viewRoot, int position) {
                return new VH(viewRoot);
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(tv_empty);
    }


    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
        // A null schedule and a schedule with zero items both count as empty.
        if (schedules == null || schedules.getItemsSize() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the text but keeps its space in the layout.
            tv_empty.setVisibility(View.INVISIBLE);
        }
    }


    private class VH extends CommonBaseAdapter.ViewHolder {

        private TextView tv_title;

        private TextView tv_content_unitname;

        private TextView tv_time;

        private ImageView iv_tag;

        VH(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content_unitname = (TextView) view.findViewById(R.id.tv_content_unitname);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        }

        @Override
        public void refresh(int position) {
            // An exception from a missing nested field is printed, and that row's views are cleared.
            try {
                // The position indexes the items of the schedule that fed the adapter's list.
                ScheduleItem schedule = schedules.getItems().get(position);
                tv_title.setText(schedule.getTeacherUnit().getUnit().getCourseName());
                tv_time.setText(schedule.getSchedule());
                tv_content_unitname.setText(schedule.getTeacherUnit().getUnit().getUnitTheme());
                // The tag icon marks YBSpecial courses; it is set in both branches, so every other
                // type hides it.
                if(schedule.getTeacherUnit().getCourseType() == CourseType.YBSpecial){
                    iv_tag.setVisibility(View.VISIBLE);
                }else {
                    iv_tag.setVisibility(View.GONE);
                }
            }catch (Exception ex){
                ex.printStackTrace();
                tv_title.setText("");
                tv_time.setText("");
                tv_content_unitname.setText("");
                iv_tag.setVisibility(View.GONE);
            }
        }
    }
}
