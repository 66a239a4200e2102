package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.widget.BaseAdapter;

import com.qualatec.appframework.view.listview.XListView;

import java.util.List;

/**
 * Pages a list shown in an XListView: the cached rows first, 20 at a time, then the network once
 * they run out; pull-to-refresh always asks the network and replaces the cache.
 */
public class DataLoadHelper<T> {

    private static final int EACH_COUNT = 20;

    public interface ILoadListener<T> {
        int CountOfDB();

        List<T> getItemsFromDB(long start, long count);

        void getItemsFromNet(ILoadNetListener<T> listener, boolean refresh);

        void replaceItemsToDB(List<T> items);

        void addItemsToDB(List<T> items);
    }

    public interface ILoadNetListener<T> {
        void onGetItems(List<T> items, boolean hasMore);

        void onError();
    }

    private final ILoadListener<T> listener;
    private final XListView listView;
    private final BaseAdapter adapter;
    private final List<T> dataList;
    private int index;
    private int count;

    public DataLoadHelper(ILoadListener<T> listener, XListView listView, BaseAdapter adapter, List<T> dataList) {
        this.listener = listener;
        this.listView = listView;
        this.adapter = adapter;
        this.dataList = dataList;
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                fresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * Shows the cached rows again from the first one.
     */
    public void freshDB() {
        index = 0;
        count = listener.CountOfDB();
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadMore();
    }

    private void fresh() {
        listener.getItemsFromNet(new ILoadNetListener<T>() {
            @Override
            public void onGetItems(List<T> items, boolean hasMore) {
                dataList.clear();
                dataList.addAll(items);
                index = count = dataList.size();
                listener.replaceItemsToDB(items);
                listView.stopRefresh();
                adapter.notifyDataSetChanged();
                setHasMore(hasMore);
            }

            @Override
            public void onError() {
                listView.stopRefresh();
                adapter.notifyDataSetChanged();
                setHasMore(false);
            }
        }, true);
    }

    private void loadMore() {
        if (index < count) {
            int length = Math.min(EACH_COUNT, count - index);
            List<T> items = listener.getItemsFromDB(index, length);
            if (items != null) {
                dataList.addAll(items);
                index += length;
            }
            setHasMore(true);
            listView.stopLoadMore();
            adapter.notifyDataSetChanged();
            return;
        }
        listener.getItemsFromNet(new ILoadNetListener<T>() {
            @Override
            public void onGetItems(List<T> items, boolean hasMore) {
                dataList.addAll(items);
                index = count = dataList.size();
                listener.addItemsToDB(items);
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
                setHasMore(hasMore);
            }

            @Override
            public void onError() {
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();
                setHasMore(false);
            }
        }, false);
    }

    private void setHasMore(boolean hasMore) {
        listView.setPullLoadEnable(hasMore);
    }
}
