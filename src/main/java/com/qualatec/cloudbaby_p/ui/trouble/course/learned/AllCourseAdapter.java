/*
 * Binds a list of family courses to all_course_item rows in a ListView, reusing rows through a
 * ViewHolder stored as the view tag. The adapter keeps the caller's list object, so items the
 * caller appends show up after notifyDataSetChanged. Each row shows a cover image, a paid or
 * unpaid tag, the course name, the category and the unit count. Rows after the first visible
 * position slide in when they are bound.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.learned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有课程适配器
 */
public class AllCourseAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which FragmentAllCourse keeps
     * appending to.
     */
    private List<FamilyCourse> courseList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;


    public AllCourseAdapter(Context context, List<FamilyCourse> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the course at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.all_course_item, null);
            // The holder is created once per inflated row and found again through the view tag
            // when the row is reused.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refresh(position);
        // item划入动画
        int firstPos = ((ListView) parent).getFirstVisiblePosition() - ((ListView) parent).getHeaderViewsCount();
        // Rows after the first visible one slide up from 200 px below over 300 ms; the first
        // visible row and rows above it have any animation cleared.
        if (firstPos < position) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
            anim.setDuration(300);
            convertView.setAnimation(anim);
        } else {
            convertView.clearAnimation();
        }
        return convertView;
    }

    class ViewHolder {
        public FitScaleNetWorkImageView iv_course_cover;
        public ImageView iv_pay_tag;
        public TextView tv_course_name;
        public TextView tv_category_name;
        public TextView tv_class_period;

        ViewHolder(View view) {
            this.iv_course_cover = (FitScaleNetWorkImageView) view.findViewById(R.id.iv_course_cover);
            // Gives the cover image a fixed width-to-height ratio.
            iv_course_cover.setDesiredRatio(1.9942197f);
            this.iv_pay_tag = (ImageView) view.findViewById(R.id.iv_pay_tag);
            this.tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            this.tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
            this.tv_class_period = (TextView) view.findViewById(R.id.tv_class_period);
        }

        public void refresh(int position) {
            FamilyCourse course = courseList.get(position);
            ImageLoaderManager.displayImage(context, iv_course_cover, course.getCourseInfo().getCoverUrl(), -1);
            // isOpened picks the paid or the unpaid tag image.
            iv_pay_tag.setImageResource(course.isOpened ? R.drawable.payed : R.drawable.nopay);
            tv_course_name.setText(course.getCourseInfo().getCourseName());
            // The course's unit count is formatted into the class_period string resource.
            tv_class_period.setText(String.format(context.getString(R.string.class_period), course.getCourseInfo().getUnitCount()));
            tv_category_name.setText(course.getCategoryName());
        }

    }
}
