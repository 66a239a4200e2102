package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.NoticeBean;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_common.view.ToastShow;

import java.util.List;

/**
 * Renders what NoticePresenter delivers; all loading and paging decisions sit in the presenter.
 */
public class NoticeActivity extends TitleActivity implements NoticeContact.UI {

    private XListView mListView;
    private NoticeAdapter adapter;
    private FrameLayout emptyLayout;

    private NoticePresenter presenter;

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText(getResources().getString(R.string.notice));
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @Override
    public void onInitData(Bundle bundle) {
        super.onInitData(bundle);
        mListView = (XListView) findViewById(R.id.base_listview);
        emptyLayout = (FrameLayout) findViewById(R.id.empty_view_fl);
        // Stays hidden until a refresh returns no items.
        emptyLayout.setVisibility(View.GONE);
        adapter = new NoticeAdapter(this);
        mListView.setAdapter(adapter);

        // Created after the list and adapter exist, because refresh() may call back into
        // showRefresh and loadComplete.
        presenter = new NoticePresenter(this, this);
        presenter.init();
        presenter.refresh();

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        //清除未读通知计数
        if (MessageCommon.hasNewMessageCount("NoticePlugin")) {
            MessageCommon.clearNoticeCount("NoticePlugin");
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_homework;
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }


    @Override
    public void showRefresh(List<NoticeBean> refreshItems) {
        // A null or empty refresh shows the empty layout and leaves the adapter's current rows as
        // they are.
        if (refreshItems == null || refreshItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(refreshItems);
        }
    }

    @Override
    public void showLoadMore(List<NoticeBean> moreItems) {
        adapter.addData(moreItems);
    }

    @Override
    public void loadComplete(boolean hasMore) {
        // Stops both indicators whichever request finished; load-more stays enabled only while the
        // presenter reports more pages.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (hasMore) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastShow.ShowLongMessage(msg, NoticeActivity.this);
    }

    @Override
    public void setPresenter(Object presenter) {

    }
}
