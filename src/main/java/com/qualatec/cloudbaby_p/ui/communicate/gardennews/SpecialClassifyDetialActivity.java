/*
 * Lists campus news articles with pull-to-refresh and load-more. onInitView creates the presenter
 * and calls init before refresh, because refresh uses the loader that init builds. It also routes
 * the list's refresh and load-more gestures to the presenter. The presenter answers through
 * showCollectionRefresh, showCollectionLoadMore and loadComplete. The activity stays registered
 * with EventBus from onInitData until onDestroy, and each PostResourceAction it receives goes to
 * the adapter.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SpecialClassifyDetialActivity extends ActivityBase implements SpecialClassifyDetialContract.UI {
    private XListView mListView;
    private SpecialClassifyDetialContract.Presenter presenter;
    private TeacherSpecialAdapter adapter;
    private ImageView emptyView;

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onInitData, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        CommonTitleBar titleBar = new CommonTitleBar(this, "园内新闻");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_special_classify_detial;
    }

    @Override
    public void onInitView() {
        mListView = (XListView) findViewById(R.id.listview);
        emptyView = (ImageView) findViewById(R.id.empty_view);
        adapter = new TeacherSpecialAdapter(this);
        mListView.setAdapter(adapter);

        presenter = new SpecialClassifyDetialPresenter(this, this);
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
    }

    /**
     * Left empty because onInitView assigns the field itself; the presenter's constructor still
     * calls this.
     */
    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void showCollectionRefresh(List<NewsContentDetailBean> contentDetailBeanList) {
            // On a null or empty list the empty image is made visible and the adapter is cleared.
            // Otherwise the empty image is hidden and the adapter shows the new items.
            if (contentDetailBeanList == null || contentDetailBeanList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.updateItems(new ArrayList<NewsContentDetailBean>());
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.updateItems(contentDetailBeanList);
            }
    }

    @Override
    public void showCollectionLoadMore(List<NewsContentDetailBean> contentDetailBeanList) {
        // Appends a page without touching the empty image; only showCollectionRefresh changes that
        // image.
        adapter.addItems(contentDetailBeanList);
    }

    @Override
    public void loadComplete(boolean hashMore) {
        // Both indicators are stopped because the caller does not say which gesture finished.
        // Pull-to-load stays on only while hashMore is true; for example, a cached slice of 4 rows
        // arrives with false and turns it off.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (hashMore) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void showFailedMsg(String msg) {
        ToastShow.ShowLongMessage(msg, this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the adapter
     * can update its views directly.
     */
    public void onEventMainThread(PostResourceAction action){
        adapter.notifyEvent(action);
    }
}
