package com.qualatec.cloudbaby_p.ui.communicate.feeddetail;

import android.os.Bundle;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.FeedAdapter;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedActionResultCallBack;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedOperatorCallbackImpl;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.base.feed.Feed;

import java.util.List;

/**
 * Shows one feed in a list. It also receives the results of the delete confirm dialog and the
 * operation list dialog it opens.
 */
public class FeedDetailActivity extends ActivityBase implements FeedDetailContact.UI, IDialogListener, IListDialogListener {
    private FeedAdapter feedAdapter;
    private XListView xListView;
    private FeedDetailContact.Presenter presenter;
    private FeedActionResultCallBack.CopyAndDeleteContentListener listener;

    @Override
    public void onInitView() {
        xListView = (XListView) findViewById(R.id.list);
        // The callback field is set where it is declared, so it is already non-null when the
        // adapter is built here.
        feedAdapter = new FeedAdapter(this, this.getSupportFragmentManager(), callback, true);
        xListView.setAdapter(feedAdapter);
        // Paging and pull refresh are off because the presenter only ever delivers a one-element
        // list.
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        // The presenter is created in onInitData, so this call works only if onInitData has run
        // before this method.
        presenter.getFeedRequest();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar titleBar = new CommonTitleBar(this, "详情");

        presenter = new FeedDetailPresenter(this, this);
        // Reads the feed id from the intent. This must happen before getFeedRequest, or the
        // request is sent with id 0.
        presenter.start(getIntent());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_feed_detail;
    }



    @Override
    public void setPresenter(FeedDetailContact.Presenter presenter) {

    }

    @Override
    public void showFeed(List<FeedBean> feeds) {
        feedAdapter.setData(feeds);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastShow.ShowLongMessage(msg, this);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The request code is not checked. The only confirm dialog this screen opens is the delete
        // prompt in promptBox.
        callback.deleteFeedAction();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onListItemSelected(String value, int number) {
        // Passes back the listener saved by showOperatorDialog. It is null if no list dialog was
        // opened through that method.
        callback.operatorDialogItemClick(listener, number);
    }

    @Override
    public void onCancelled() {

    }

    private FeedOperatorCallbackImpl callback = new FeedOperatorCallbackImpl() {
        @Override
        public void toFeedBackOperator(FeedBean feed) {

        }

        @Override
        public void doPublishOperator(FeedBean feed) {

        }

        @Override
        public void showOperatorDialog(FeedActionResultCallBack.CopyAndDeleteContentListener listener, int resId) {
            // Kept so that onListItemSelected can hand it to the callback when the dialog reports
            // the chosen row.
            FeedDetailActivity.this.listener = listener;
            DialogUtils.getInstance().showListDialog(FeedDetailActivity.this.getSupportFragmentManager(), resId);
        }


        // The interaction part is shown on this screen, and the feedback entry is hidden.
        @Override
        public boolean showInteract() {
            return true;
        }

        @Override
        public boolean showFeedBack() {
            return false;
        }

        @Override
        public void onItemClick(Feed feed) {

        }

        @Override
        protected void promptBox() {
            // The answer comes back through onPositiveButtonClicked or onNegativeButtonClicked.
            DialogUtils.getInstance().showConfirmDialog(FeedDetailActivity.this.getSupportFragmentManager(), "确定删除吗？");
        }
    };
}
