/*
 * Shows one tab's article list and wires it to its own NewsClassifyDetailPresenter. In
 * onViewCreated, the presenter gets start (to read the arguments), then init (to build the load
 * helper that refresh and loadMore need), then refresh. Pull-down and pull-up on the list call
 * refresh and loadMore. From the EventBus, EventNewsPop changes the tag filter and reloads, and
 * PostResourceAction updates like and collect state in the adapter.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.classifydetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventNewsPop;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.PostResourceAction;
import com.qualatec.cloudbaby_common.view.ToastShow;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NewsClassifyDetailFragment extends FragmentBase implements NewsClassifyDetailContact.UI {
    private XListView xListView;
    private NewsClassifyDetailAdapter adapter;
    private NewsClassifyDetailContact.Presenter presenter;
    public static final String FLAG_HOST_NEW = "flag_host_new";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignored: the fragment builds its own presenter in onViewCreated.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_parental_news, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xListView = (XListView) view.findViewById(R.id.frag_parental_news_xlv);
        adapter = new NewsClassifyDetailAdapter(getContext());
        xListView.setAdapter(adapter);
        xListView.setPullLoadEnable(false);//默认不可加载更多
        presenter = new NewsClassifyDetailPresenter(getActivity(), this);
        // Must come before init and refresh, because the arguments set the category, resource type
        // and tab flag that every load uses.
        presenter.start(getArguments());
        presenter.init();
        presenter.refresh();
        xListView.setXListViewListener(new XListView.IXListViewListener() {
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

    @Override
    public void showCollectionRefresh(List<NewsContentDetailBean> items) {
        adapter.updateItems(items);
    }

    @Override
    public void showCollectionLoadMore(List<NewsContentDetailBean> items) {
        adapter.addItems(items);
    }

    /**
     * Stops both the refresh and load-more indicators, then enables pull-to-load only while the
     * presenter says more pages exist.
     */
    @Override
    public void loadComplete(boolean hasMore) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if(hasMore){
            xListView.setPullLoadEnable(true);
        }else {
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void showFailedMsg(String message) {
        ToastShow.ShowLongMessage(message,getContext());
    }

    /**
     * Both tabs receive this event, so a tag picked in the activity's popup reloads each tab from
     * its first page.
     */
    public void onEventMainThread(EventNewsPop event) {
        if (event != null) {
            presenter.setTagId(event.id);
            presenter.refresh();
        }
    }

    public void onEventMainThread(PostResourceAction action) {
        adapter.notifyEvent(action);
    }
}
