/*
 * Lists all courses in pages of 20, using the page context member as a cursor. A refresh sends no
 * cursor, and load-more sends the cursor returned in the last response. Only one request is
 * pending at a time, held in req, which the listener clears on success and on error. The shared
 * list backs AllCourseAdapter, and tapping a row opens the course details screen with that
 * course's id. Load-more is off while a request is pending and turns on only when a response
 * reports more items.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.learned;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.trouble.course.ActivityCourseDetails;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.coursecontent.AllCourseReq;
import com.qualatec.ybb.thrift.family.coursecontent.AllCourseRsp;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有课程
 *
 */
public class FragmentAllCourse extends FragmentBase {

    private View view;
    private HeaderNavListVIew lv_all_course;
    private AllCourseRsp allCourseRsp;
    private AllCourseReq req;
    private BaseAdapter mAdapter;
    private List<FamilyCourse> list = new ArrayList<>();
    /**
     * Number of courses asked for in each request, sent through setShowCount.
     */
    private final int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_course, null);
        lv_all_course = (HeaderNavListVIew) view.findViewById(R.id.lv_all_course);
        // Load-more stays off until a response reports more items.
        lv_all_course.setPullLoadEnable(false);
        lv_all_course.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestAllCourse(null, pageSize);
                lv_all_course.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore() {
                // Before any response there is no cursor, so load-more does nothing.
                if (allCourseRsp != null) {
                    requestAllCourse(allCourseRsp.getContext().getMember(), pageSize);
                }
            }
        });
        lv_all_course.postAutoRefresh();
        lv_all_course.setAdapter(mAdapter = new AllCourseAdapter(getActivity(), list));
        lv_all_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header rows, so the header count is subtracted to index
                // list. For example, with one header a click at position 1 opens item 0.
                FamilyCourse course = list.get(position - lv_all_course.getHeaderViewsCount());
                Intent intent = new Intent(getActivity(), ActivityCourseDetails.class);
                Bundle mBundle = new Bundle();
                // The details screen receives only the course id, under the key "courseId".
                mBundle.putLong("courseId", course.getCourseInfo().getCourseId());
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void refresh() {

    }

    SimpleResponseAdapter<AllCourseRsp> allCourseRspListener = new SimpleResponseAdapter<AllCourseRsp>() {

        @Override
        public void onResponse(ThriftRequest<AllCourseRsp> request, AllCourseRsp allCourseRsp) {
            AllCourseReq req = (AllCourseReq) request.getTBase();
            // An empty or null cursor marks a first-page request, whose results replace the list
            // instead of being appended.
            if (TextUtils.isEmpty(req.getContext().getMember())) {
                list.clear();
            }
            // The stored response holds the cursor that the next load-more sends.
            FragmentAllCourse.this.allCourseRsp = allCourseRsp;
            lv_all_course.stopRefresh();
            lv_all_course.stopLoadMore();
            list.addAll(allCourseRsp.getCourseList());
            mAdapter.notifyDataSetChanged();
            if (allCourseRsp.isHasMore()) {
                lv_all_course.setPullLoadEnable(true);
            } else {
                lv_all_course.setPullLoadEnable(false);
            }
            // Clearing req lets requestAllCourse send the next request.
            FragmentAllCourse.this.req = null;
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            ToastShow.ShowLongMessage(retCode + "  " + msg, getActivity());
            lv_all_course.stopRefresh();
            lv_all_course.stopLoadMore();
            // After an error, load-more depends on the last successful response, so a failed page
            // can be asked for again if more items were reported.
            lv_all_course.setPullLoadEnable(FragmentAllCourse.this.allCourseRsp != null
                    && FragmentAllCourse.this.allCourseRsp.isHasMore());
            FragmentAllCourse.this.req = null;
        }
    };

    private void requestAllCourse(String date, int pageSize) {
        // While a request is pending, further calls are ignored, including a refresh during a
        // load-more.
        if (req == null) {
            req = new AllCourseReq();
            CommonPageContext context = new CommonPageContext();
            // The date argument is the cursor; null asks for the first page.
            context.setMember(date);
            req.setContext(context);
            req.setShowCount(pageSize);
            ThriftRequest<AllCourseRsp> request = new ThriftRequest<AllCourseRsp>(req,
                    allCourseRspListener, new SimpleValidation());
            RequestUtil.sendRequest(request, getActivity());
            // Load-more stays disabled until the response decides whether more pages exist.
            lv_all_course.setPullLoadEnable(false);
        }
    }
}
