/*
 * Hosts two fragments in one container, learned units and all courses, under a title bar. The
 * bar's right-hand "筛选" button opens a course filter popup. The popup's course list comes from a
 * has-studied-course request sent in onInitData; an error leaves it unset. The activity registers
 * on the default EventBus in onInitData and unregisters in onDestroy. While registered, an
 * EventLearnedCoursePop event sets the title bar's subtitle to the course name. The fragments are
 * looked up by tag first, so instances the fragment manager already holds are reused and not added
 * again.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.learned;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventLearnedCoursePop;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.common.PopupWindowCourseMenu;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedCourseReq;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedCourseRsp;

import de.greenrobot.event.EventBus;

/**
 * 课程列表页(已学单元 + 所有课程)
 */
public class ActivityCourseList extends ActivityBase {


    private Fragment learnedUnitFragment;
    private Fragment allCourseFragment;
    private CommonTitleBar commonTitleBar;
    private PopupWindowCourseMenu popupWindowCourseMenu;
    private FragmentManager fragmentManager;

    @Override
    public int getContentView() {
        return R.layout.activity_course_list;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        commonTitleBar = new CommonTitleBar(this, "已学单元");

        // The popup is anchored to the title bar's right text view, so the title bar must be
        // created first.
        popupWindowCourseMenu = new PopupWindowCourseMenu(ActivityCourseList.this, commonTitleBar.getRightTvView());
        // Sent before the filter button is wired. Until the response arrives, this screen has set
        // no data on the popup.
        requestPop();
        commonTitleBar.setOnRightTv("筛选", new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                popupWindowCourseMenu.show();
                UMengEvent.SCHOOL_COURSE_FILTER.sendEvent();
            }
        });
    }

    @Override
    public void onInitView() {
        fragmentManager = getSupportFragmentManager();
        initContents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, which lets it
     * update the title bar view. A null event is ignored.
     */
    public void onEventMainThread(EventLearnedCoursePop event) {
        if (event != null) {
            commonTitleBar.setSubTitle(event.courseName);
        }
    }

    private void initContents() {
        learnedUnitFragment = fragmentManager.findFragmentByTag("learnedUnit");
        allCourseFragment = fragmentManager.findFragmentByTag("allCourse");
        // When both tagged fragments already exist, for example after the fragment manager
        // restored them, nothing is added, which keeps duplicates out of content_layout.
        if (learnedUnitFragment != null && allCourseFragment != null) {
            return;
        }
        //添加所有需要的fragment
        learnedUnitFragment = new FragmentLearnedUnit();
        allCourseFragment = new FragmentAllCourse();
        //第一次进来显示哪个fragment
        fragmentManager.beginTransaction()
                .add(R.id.content_layout, learnedUnitFragment, "learnedUnit")
                .add(R.id.content_layout, allCourseFragment, "allCourse")
                .commit();
        // A second transaction makes the learned units fragment the visible one at first, while
        // all courses stays added but hidden.
        fragmentManager.beginTransaction().show(learnedUnitFragment).hide(allCourseFragment).commit();
    }

    private void requestPop() {

        HasStudiedCourseReq hasStudiedCoursereq = new HasStudiedCourseReq();
        ThriftRequest<HasStudiedCourseRsp> request = new ThriftRequest<HasStudiedCourseRsp>(hasStudiedCoursereq,
                new SimpleResponseAdapter<HasStudiedCourseRsp>() {

                    @Override
                    public void onResponse(ThriftRequest<HasStudiedCourseRsp> request,
                                           HasStudiedCourseRsp hasStudiedCourseRsp) {
                        // Only a successful response fills the popup, because onErrorResponse
                        // below does nothing.
                        popupWindowCourseMenu.setData(hasStudiedCourseRsp.courseList);
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {

                    }
                }, new SimpleValidation());
        RequestUtil.sendRequest(request, this);
    }

}
