/*
 * List adapter that renders each FamilyPerformanceOfDay as a timeline row, alternating between a
 * left and a right layout by position. Every bind rebuilds the row's course lines from the day's
 * performance units. Each line is a grey course name, a dash and a clickable unit name that opens
 * ActivityUnitDetail for that unit. The row also shows the day's red-flower count and date. The
 * list is kept by reference, so the count and rows follow whatever the owner puts in it.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.trouble.course.ActivityUnitDetail;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceUnit;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {

    /**
     * These view types are returned by getItemViewType. Their values 0 and 1 equal position % 2,
     * which the switch in getView relies on.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private Context context;
    private List<FamilyPerformanceOfDay> list;
    private LayoutInflater inflater;

    public TimelineAdapter(Context context, List<FamilyPerformanceOfDay> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the day record; rows read the list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Even rows use the left layout and odd rows the right. With getViewTypeCount returning 2,
        // a recycled convertView always has the same parity as the position, so it already has the
        // matching layout.
        return (position % 2 == 0) ? LEFT : RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());

            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            switch (position % 2) {
                case LEFT:
                    convertView = inflater.inflate(R.layout.preformance_item_left, null);
                    break;
                case RIGHT:
                    convertView = inflater.inflate(R.layout.preformance_item_right, null);
                    break;
            }
            holder = new ViewHolder();
            holder.ll_course_info = (LinearLayout) convertView.findViewById(R.id.ll_course_info);
            holder.tv_star_count = (TextView) convertView.findViewById(R.id.tv_star_count);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the previous day's unit lines are removed before this day's are
        // added. Without this, lines would pile up on reuse.
        holder.ll_course_info.removeAllViews();
        List<FamilyPerformanceUnit> performanceUnits = list.get(position).getPerformanceUnitList();
        for (int i = 0; i < performanceUnits.size(); i++) {
            // Inflated against ll_course_info with attachToRoot false, so its layout params come
            // from that parent; it is then added explicitly.
            View v = LayoutInflater.from(context).inflate(R.layout.item_classpreformance, holder.ll_course_info, false);
            holder.ll_course_info.addView(v);
            TextView tv_course_info = (TextView) v.findViewById(R.id.tv_course_info);
            FamilyPerformanceUnit unit = performanceUnits.get(i);
            tv_course_info.append(courseNameSpan(unit.getCourseName()));
            tv_course_info.append("-");
            tv_course_info.append(unitNameSpan(unit.getUnitName(), unit));
            // Each unit gets its own TextView. For example, course "Art" and unit "Colors" read
            // "Art-Colors" followed by a newline.
            tv_course_info.append("\n");
            // LinkMovementMethod is what lets the ClickableSpan receive taps. It is set 100 ms
            // later by a posted RefreshRun rather than at once.
            tv_course_info.postDelayed(new RefreshRun(tv_course_info), 100);
        }
        // Fills the format placeholder of the string resource with the day's red-flower count.
        holder.tv_star_count.setText(String.format(context.getString(R.string.class_performance_star_count), list.get(position).getRedfCount()));
        holder.tv_time.setText(list.get(position).getDate());
        return convertView;
    }

    /**
     * Runnable holding one course TextView; running it makes the spans in that view tappable.
     */
    class RefreshRun implements Runnable {

        TextView view;

        RefreshRun(TextView view) {
            this.view = view;
        }
        @Override
        public void run() {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Stored on each row with setTag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private LinearLayout ll_course_info;
        public TextView tv_star_count;
        public TextView tv_time;
    }

    private SpannableString courseNameSpan(String content) {
        SpannableString htmlContent = new SpannableString(content);
        // Colours the whole course name grey (153,153,153).
        htmlContent.setSpan(new ForegroundColorSpan(Color.rgb(153,153,153)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return htmlContent;
    }
    private SpannableString unitNameSpan(String content,FamilyPerformanceUnit unit) {
        SpannableString htmlContent = new SpannableString(content);
        // The click span covers the whole unit name and carries that unit, so a tap opens its
        // detail page. A blue foreground span is set over the same range.
        htmlContent.setSpan(new MClickableSpan(unit), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        htmlContent.setSpan(new ForegroundColorSpan(Color.rgb(66,127,166)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return htmlContent;
    }

    /**
     * 拼接字符串
     */
    private String jointString(List<FamilyPerformanceUnit> list) {
        // Joins units into course-unit pairs separated by commas, with no trailing comma. For
        // example, two units give "A-x,B-y", and an empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                stringBuilder.append(list.get(i).getCourseName() + "-" + list.get(i).getUnitName() + ",");
            } else {
                stringBuilder.append(list.get(i).getCourseName() + "-" + list.get(i).getUnitName());
            }
        }
        return stringBuilder.toString();

    }

    class MClickableSpan extends ClickableSpan {

        FamilyPerformanceUnit unit;

        MClickableSpan(FamilyPerformanceUnit unit){
            this.unit = unit;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the default link underline and sets the text colour from the
            // performance_text_bg colour resource.
            ds.setUnderlineText(false);
            ds.setColor(context.getResources().getColor(R.color.performance_text_bg));
            ds.setAntiAlias(true);
        }

        @Override
        public void onClick(View view) {
            // Starts ActivityUnitDetail from the clicked view's context, passing the unit id, unit
            // name and course name under the keys unitId, unitname and coursename.
            Intent intent = new Intent(view.getContext(),ActivityUnitDetail.class);
            intent.putExtra("unitId",unit.getUnitId());
            intent.putExtra("unitname",unit.getUnitName());
            intent.putExtra("coursename",unit.getCourseName());
            view.getContext().startActivity(intent);
        }
    }

}
