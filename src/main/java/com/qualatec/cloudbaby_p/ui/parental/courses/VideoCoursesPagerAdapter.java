/*
 * Maps pager positions to course fragments. Position 0 is always the free course page and gets no
 * arguments. Every later position is a VIP page that receives the child list of the category one
 * index before it.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.parental.courses.free.FreeCourseFragment;
import com.qualatec.cloudbaby_p.ui.parental.courses.vip.VipCourseFragment;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;

import java.util.ArrayList;

public class VideoCoursesPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<CourseCategory> courseCategories;

    public VideoCoursesPagerAdapter(FragmentManager fm, ArrayList<CourseCategory> courseCategories) {
        super(fm);
        this.courseCategories = courseCategories;
    }

    @Override
    public Fragment getItem(int pos) {
        FragmentBase fragmentBase = null;
        if(pos == 0){
            fragmentBase = new FreeCourseFragment();
        }else{
            fragmentBase = new VipCourseFragment();
            Bundle mBundle = new Bundle();
            // The index is offset by one because position 0 has no category. With three
            // categories, position 2 gets the children of category index 1 under the key dataList.
            mBundle.putSerializable("dataList", (ArrayList)courseCategories.get(pos - 1).getChild());
            fragmentBase.setArguments(mBundle);
        }
        return fragmentBase;
    }

    @Override
    public int getCount() {
        // The extra page is the free course page, so an empty category list still yields one page.
        return courseCategories.size() + 1;
    }
}
