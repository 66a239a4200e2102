/*
 * Lists the classes of one school and returns the one the user taps. The list comes from the
 * intent: either the class list of a SchoolClassMsg extra under "schoolClassMsg", or, when that
 * extra is absent, a serialized ClassInfo list under "classInfos". A tap posts the ClassInfo on
 * the default EventBus and finishes the activity. onInitView attaches the adapter field, so
 * onInitData must have built it first.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventSelectGrade;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.family.parentschool.SchoolClassMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectGrade extends ActivityBase {
    private ListView lv_grade;
    private BaseAdapter adapter;
    /**
     * Starts as an empty list. The fallback branch below replaces it with the list from the
     * extras, and the adapter is built afterwards, so it wraps whichever list ended up here.
     */
    private List<ClassInfo>         classInfos      = new ArrayList<>();
    private SchoolClassMsg          mSchoolClassMsg;


    @Override
    public void onInitView() {
        lv_grade = (ListView) findViewById(R.id.lv_grade);
        lv_grade.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mSchoolClassMsg = (SchoolClassMsg) getIntent().getSerializableExtra("schoolClassMsg");
        if(mSchoolClassMsg == null) {
            classInfos = (List<ClassInfo>) getIntent().getExtras().getSerializable("classInfos");
        } else {
            // With a SchoolClassMsg, the classes are copied into the existing list.
            classInfos.clear();
            classInfos.addAll(mSchoolClassMsg.getClassInfo());
        }
        // Reuses the kindergarten row layout; the row text is the class name.
        adapter = new CommonBaseAdapter(this, classInfos, R.layout.item_select_kindergarten) {
            @Override
            protected ViewHolder getViewHolder(View viewRoot, int position) {
                return new ActivitySelectGrade.ViewHolder(viewRoot);
            }
        };
    }


    class ViewHolder extends CommonBaseAdapter.ViewHolder{
        private TextView  tv_kindergarten;
        private ImageView iv_right_arrow;
        private ViewGroup layout_root;
        private int position;

        public ViewHolder(View view) {
            tv_kindergarten = (TextView) view.findViewById(R.id.tv_kindergarten);
            iv_right_arrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
            layout_root = (ViewGroup) view.findViewById(R.id.layout_root);
            iv_right_arrow.setVisibility(View.GONE);
        }


        @Override
        public void refresh(int position) {
            this.position = position;
            tv_kindergarten.setText(classInfos.get(position).getClassName());
            // The listener is reset on each refresh, so a recycled row view posts the class it
            // currently shows before closing.
            layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventSelectGrade(classInfos.get(position)));
                    finish();
                }
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_list_grade;
    }
}
