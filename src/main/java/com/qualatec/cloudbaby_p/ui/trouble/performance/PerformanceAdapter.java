/*
 * Builds the performance timeline: one row per day from a list it shares with its creator, each
 * row listing that day's performance units. Rows reuse views through a ViewHolder whose refresh
 * clears and rebuilds the row's two unit containers. Units with a non-empty course name go into
 * one container and the rest into the other. Each unit gets a FlowerItem that inflates a child
 * view with its score, its course and unit names and an optional teacher remark. Taps on that view
 * open the unit detail screen or the sender's personal card.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.course.ActivityUnitDetail;
import com.qualatec.cloudbaby_p.util.DateConvertUtil;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceUnit;

import java.util.List;

public class PerformanceAdapter extends BaseAdapter {

    private List<FamilyPerformanceOfDay> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list, so items the caller adds appear after
     * notifyDataSetChanged.
     */
    public PerformanceAdapter(Context context, List<FamilyPerformanceOfDay> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; recycled rows carry their
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.performances_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refresh(position);
        return convertView;
    }

    private class ViewHolder {
        private View view;

        private LinearLayout ll_flower_class;
        private LinearLayout ll_flower_course;

        private TextView tv_week;
        private TextView tv_date;
        private TextView tv_fower_count;
        private int position;

        private ViewHolder(View view) {
            this.view = view;
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            tv_fower_count = (TextView) view.findViewById(R.id.tv_flower_count);
            ll_flower_class = (LinearLayout) view.findViewById(R.id.ll_flower_class);
            ll_flower_course = (LinearLayout) view.findViewById(R.id.ll_flower_course);
        }

        private void refresh(int position) {
            this.position = position;
            FamilyPerformanceOfDay familyPerformanceOfDay = list.get(position);
            // For example, a red-flower count of 3 shows as 小红花 3 朵.
            tv_fower_count.setText("小红花 " + familyPerformanceOfDay.getRedfCount() + " 朵");
            tv_week.setText(DateConvertUtil.getWeekOfDate(familyPerformanceOfDay.getDate()));
            // The date view is hidden on every row; only the weekday text is shown.
            tv_date.setVisibility(View.GONE);
            // Both containers are emptied and hidden first, because a recycled row still holds the
            // previous day's unit views. Each container is shown again only if a unit is added to
            // it.
            ll_flower_course.removeAllViews();
            ll_flower_course.setVisibility(View.GONE);
            ll_flower_class.removeAllViews();
            ll_flower_class.setVisibility(View.GONE);
            // Days without a unit list show just the header.
            if (familyPerformanceOfDay.isSetPerformanceUnitList()) {
                for (FamilyPerformanceUnit familyPerformanceUnit : familyPerformanceOfDay.getPerformanceUnitList()) {
                    // Units with a set, non-empty course name go to the course container. Unset or
                    // empty names fall to the class container.
                    if ((familyPerformanceUnit.isSetCourseName())&& !familyPerformanceUnit.getCourseName().equals("")) {
                        ll_flower_course.setVisibility(View.VISIBLE);
                        ll_flower_course.addView(new FlowerItem(familyPerformanceUnit).getView());
                    } else {
                        ll_flower_class.setVisibility(View.VISIBLE);
                        ll_flower_class.addView(new FlowerItem(familyPerformanceUnit).getView());
                    }
                }
            }
        }

    }

    private class FlowerItem {
        private View view;
        private FamilyPerformanceUnit familyPerformanceUnit;
        private TextView tv_courseName;
        private TextView tv_unitName;
        private TextView tv_score;
        private TextView tv_comment;

        private FlowerItem(FamilyPerformanceUnit familyPerformanceUnit) {
            this.familyPerformanceUnit = familyPerformanceUnit;
            // Each unit inflates its own view with no parent; the caller adds it to a container.
            view = View.inflate(context, R.layout.performances_item_class, null);
            tv_unitName = (TextView) view.findViewById(R.id.tv_unit_name);
            tv_courseName = (TextView) view.findViewById(R.id.tv_course_name);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            // The score shows with a plus sign, so 2 becomes +2.
            tv_score.setText("+" + familyPerformanceUnit.getRedfNum());
            tv_unitName.setText(familyPerformanceUnit.getUnitName());
            // With a non-empty unit name, the course line reads course-unit in link color and
            // stays enabled. Otherwise it shows only the course name in grey and is disabled, so
            // Android does not deliver its click to the listener set below.
            if (familyPerformanceUnit.isSetUnitName()&& !familyPerformanceUnit.getUnitName().equals("")){
                tv_courseName.setText(familyPerformanceUnit.getCourseName()+"-"+familyPerformanceUnit.getUnitName());
                tv_courseName.setTextColor(context.getResources().getColor(R.color.a_427fa6));
                tv_courseName.setEnabled(true);
            }else {
                tv_courseName.setText(familyPerformanceUnit.getCourseName());
                tv_courseName.setTextColor(Color.rgb(102,102,102));
                tv_courseName.setEnabled(false);
            }
            if (familyPerformanceUnit.isSetSendUserName()&& !familyPerformanceUnit.getSendUserName().equals("")){
                tv_comment.setVisibility(View.VISIBLE);
                // The text is the sender name, then 老师 ：, then the remark.
                SpannableString ss = new SpannableString(familyPerformanceUnit.getSendUserName()+"老师 ："+familyPerformanceUnit.getRemark());
                // Only the sender name, from 0 to its length, is clickable; the 老师 suffix and the
                // remark stay plain text.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Colors the name and drops the default link underline.
                        ds.setColor(Color.argb(255, 69, 128, 164));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(BaseApplication.getContext(), PersonalCardActivity.class);
                        // The sender id is passed as a string extra.
                        intent.putExtra("personal_user_id", FlowerItem.this.familyPerformanceUnit.getSendUserId() + "");
                        context. startActivity(intent);
                    }
                }, 0, familyPerformanceUnit.getSendUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
                tv_comment.setText(ss);
            }else {
                tv_comment.setVisibility(View.GONE);
            }
            // Both the unit name and the course line open the same detail screen.
            tv_unitName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnitDetail();
                }
            });
            tv_courseName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnitDetail();
                }
            });
        }

        private void onUnitDetail(){
            Intent intent = new Intent(view.getContext(), ActivityUnitDetail.class);
            // The detail screen gets the unit id plus the unit and course names, under these keys.
            intent.putExtra("unitId", familyPerformanceUnit.getUnitId());
            intent.putExtra("unitname", familyPerformanceUnit.getUnitName());
            intent.putExtra("coursename", familyPerformanceUnit.getCourseName());
            view.getContext().startActivity(intent);
        }

        private View getView() {
            return view;
        }
    }
}
