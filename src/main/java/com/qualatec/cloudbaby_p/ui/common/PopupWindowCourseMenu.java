/*
 * Shows a modal list anchored to a view. Its first row stands for all courses and each later row
 * is a course name, kept in step with a parallel list of course objects. A tap posts the row's
 * label and a course id on the default EventBus and closes the popup. setData may be called again
 * to replace the rows.
 */
package com.qualatec.cloudbaby_p.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.qualatec.cloudbaby_p.data.event.EventLearnedCoursePop;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The course filter of the learned units: all courses (id -1) or one course, sent as
 * EventLearnedCoursePop.
 */
public class PopupWindowCourseMenu {

    private final ListPopupWindow popup;
    private final ArrayAdapter<String> adapter;
    private final List<FamilyCourse> courses = new ArrayList<FamilyCourse>();

    public PopupWindowCourseMenu(Context context, View anchor) {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        adapter.add("全部课程");
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventLearnedCoursePop event = new EventLearnedCoursePop();
                event.courseName = adapter.getItem(position);
                // Row n maps to courses index n - 1 because the first row has no course. For
                // example, tapping row 2 sends the id of the second course, and row 0 sends -1.
                event.id = position == 0 ? -1 : courses.get(position - 1).getCourseInfo().getCourseId();
                EventBus.getDefault().post(event);
                popup.dismiss();
            }
        });
    }

    public void setData(List<FamilyCourse> list) {
        // Both lists are cleared and the fixed first row is put back, so the offset of one still
        // holds after each reload. A null list leaves only that row.
        courses.clear();
        adapter.clear();
        adapter.add("全部课程");
        if (list != null) {
            courses.addAll(list);
            for (FamilyCourse course : list) {
                adapter.add(course.getCourseInfo().getCourseName());
            }
        }
    }

    public void show() {
        popup.show();
    }
}
