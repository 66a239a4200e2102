/*
 * Shows VIP course categories in an expandable list whose groups load their videos lazily. The
 * same argument bundle feeds both the presenter (in onCreate) and the adapter (in onViewCreated),
 * so the list and the presenter's positions refer to the same categories. Expanding a collapsed
 * group asks the presenter for that group's videos. The presenter answers through updateView and
 * the loading-dialog methods.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCourseFragment extends FragmentBase implements VipCourseContact.UI {
    private ExpandableListView expandableListView;
    private TextView tv_empty;
    private VipCourseContact.Presenter presenter;
    private CourseExpandAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here rather than injected through setPresenter, and start must
        // run before any group click because it loads the category list that getVideoByIdRequest
        // indexes into.
        presenter = new VipCoursePresenter(this, this.getActivity());
        presenter.start(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout params are not applied from a
        // parent.
        View v = inflater.inflate(R.layout.course_vp_firstschool, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandableListView = (ExpandableListView) view.findViewById(R.id.lv_course);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // Removing the default indicator leaves group rows to draw their own expand state.
        expandableListView.setGroupIndicator(null);
        expandableListView.setEmptyView(tv_empty);
        adapter = new CourseExpandAdapter(getActivity(), this);
        expandableListView.setAdapter(adapter);
        // Starts with an empty video map so every group shows with no children until its videos
        // arrive.
        adapter.setData((List<CourseCategory>) getArguments().getSerializable(VipCourseContact.DATA_LIST), new HashMap<Long, List<Video>>());
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The check runs before the default toggle, so a collapsed group is about to
                // expand; only then are its videos requested. Collapsing sends nothing, and each
                // re-expansion requests again.
                if (!parent.isGroupExpanded(groupPosition)) {
                    presenter.getVideoByIdRequest(groupPosition);
                }
                expandableListView.setSelectedGroup(groupPosition);
                // Returning false lets ExpandableListView perform its normal expand or collapse.
                return false;
            }
        });
    }

    @Override
    public void updateView(ArrayList<CourseCategory> courseCategories, HashMap<Long, List<Video>> videosMap) {
        // The presenter passes its whole map each time, so already-loaded groups keep their
        // videos.
        adapter.setData(courseCategories, videosMap);
    }


    @Override
    public void setPresenter(VipCourseContact.Presenter presenter) {

    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getActivity().getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        // Success passes an empty string, so only the dialog closes; an error message is also
        // shown as a long toast.
        DialogUtils.getInstance().dismissProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastShow.ShowLongMessage(msg, getActivity());
        }
    }
}
