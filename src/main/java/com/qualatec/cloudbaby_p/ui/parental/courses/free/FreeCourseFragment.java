/*
 * Hosts the free course list: it creates its presenter in onCreate and asks for the first page at
 * once, then builds the list and adapter when the view is ready. After wiring the adapter it asks
 * the presenter to replay its stored reply, and each later page is fetched from the list's
 * load-more callback. Replies arrive through updateView, which appends the videos and sets whether
 * more can be loaded. The dialog methods show a progress dialog and, when given a message, a long
 * toast.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.List;

public class FreeCourseFragment extends FragmentBase implements FreeCourseContact.UI {

    private FreeCourseContact.Presenter presenter;
    private XListView xListView;
    private TextView tv_empty;
    private FreeCourseAdapter adapter;

    public FreeCourseFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before any view exists, so the first request goes out once
        // per fragment creation.
        presenter = new FreeCoursePresenter(getActivity(), this);
        presenter.getFreeCourseRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_vp_freeread, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xListView = (XListView) view.findViewById(R.id.lv_freeread);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // The empty text shows whenever the adapter holds no videos.
        xListView.setEmptyView(tv_empty);
        adapter = new FreeCourseAdapter(getActivity());
        xListView.setAdapter(adapter);
        // Replays the presenter's stored reply; before the first reply it is a fresh response
        // whose hasMore is false, so load-more stays off until data arrives.
        presenter.updateView();
        // Only load-more paging is used; pull-to-refresh is switched off.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.getFreeCourseRequest();
            }
        });
    }

    @Override
    public void updateView(List<Video> videos, boolean hasMore) {
        adapter.updateData(videos);
        // Closes the load-more footer on every reply. Load-more follows hasMore of the latest reply.
        xListView.stopLoadMore();
        xListView.setPullLoadEnable(hasMore);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getActivity().getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        // The progress dialog is always closed; the toast appears only for a non-empty message.
        if (!TextUtils.isEmpty(msg)) {
            ToastShow.ShowLongMessage(msg, getActivity());
        }
    }

    @Override
    public void setPresenter(FreeCourseContact.Presenter presenter) {

    }
}
