/*
 * Pages feed items into a list view, reading from the database in blocks of 20 and then from the
 * network once the stored rows run out. index is the next row to read and count the number of rows
 * known to exist; both are reset by freshFromDB and set from the list size after network loads.
 * The list is shared with the adapter, which is notified after every change. Pull-to-refresh
 * always reloads from the network and replaces the stored feeds. setLoadListener must be called
 * before any refresh or load, since listener is used without a null check.
 */
package com.qualatec.cloudbaby_p.ui.communicate.communicatehome;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;
import com.qualatec.cloudbaby_p.ui.communicate.adapter.CommonFeedAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataLoadHelper {

    private static final int EACH_COUNT = 20;
    private ILoadListener listener;
    private int index = 0;
    private int count = 0;
    private CommonFeedAdapter adapter;
    private List<BasicFeedBean> dataList;
    private XListView listview;
    private final static String TAG = DataLoadHelper.class.getSimpleName();

    public DataLoadHelper(XListView listview, CommonFeedAdapter adpater) {
        this.listview = listview;
        this.adapter = adpater;
        // This one list is handed to the adapter, so every change below must be followed by
        // notifyDataSetChanged.
        this.dataList = new ArrayList<BasicFeedBean>();
        adpater.setFeedBeans(dataList);

        listview.setXListViewListener(new XListView.IXListViewListener() {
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

    public void setLoadListener(ILoadListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts paging from row 0 using the current database count and clears the list. It then
     * loads the first block, or nothing at all when the database is empty.
     */
    public void freshFromDB() {
        index = 0;
        count = listener.CountOfDB();
        dataList.clear();
        listener.reset();
        adapter.notifyDataSetChanged();

        loadMore();
    }

    public void autoFresh() {
        listview.postAutoRefresh();
    }

    public void autoFreshNoPull() {
        listview.refreshNoPull();
    }

    private void fresh() {
        listener.getItemsFromNet(new ILoadNetListener() {
            @Override
            public void onGetItems(List items, boolean more) {
                //使用数据，刷新UI，向DB存储数据

                dataList.clear();
                dataList.addAll(items);
                // After a network refresh the list is the whole data set, so index and count both
                // equal its size and the next loadMore goes to the network.
                index = dataList.size();
                count = dataList.size();

                // The stored feeds are replaced with the fresh page, so a later freshFromDB shows
                // what the network returned.
                listener.replaceItemsToDB(items);
                listview.postStopRefresh();
                adapter.notifyDataSetChanged();
                setHasMore(more);
            }

            @Override
            public void onError() {
                listview.stopRefresh();
                adapter.notifyDataSetChanged();
                // After a failed refresh, loading more is turned off until another refresh or
                // database load turns it back on.
                setHasMore(false);
            }
        }, true);
    }

    //每次从db加载20条数据，如果db中加载完了，向网络请求数据
    private void loadMore() {
        // With count at 0 nothing is loaded, not even from the network; only a pull refresh can
        // fill an empty list.
        if (count > 0) {
            //先从DB中取数据
            if (index < count) {

                // Reads at most 20 rows, fewer at the end: with count 45 and index 40 the length
                // is 5.
                int length = Math.min(EACH_COUNT, (count - index));

                List<BasicFeedBean> items = loadFromDb(index, length);
                if (items != null) {
                    dataList.addAll(items);
                    // index advances only when the read returned a list. A null result leaves
                    // index unchanged, so the same block is tried again next time.
                    index += length;
                }
                // Fewer than 6 known rows turns loading more off. Any larger count keeps it on,
                // even when this block was the last one in the database.
                if (count < 6) {
                    setHasMore(false);
                } else {
                    setHasMore(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Once every stored row is shown, the next page comes from the network as a
                // non-refresh load.
                listener.getItemsFromNet(new ILoadNetListener() {

                    @Override
                    public void onGetItems(List items, boolean more) {
                        //使用数据，刷新UI，向DB存储数据
                        dataList.addAll(items);
                        // The network page is appended, so count and index jump to the new list
                        // size. Later calls keep going to the network rather than the database.
                        count = dataList.size();
                        index = count;

                        listener.addItemsToDB(items);
                        adapter.notifyDataSetChanged();

                        listview.stopLoadMore();
                        setHasMore(more);
                    }

                    @Override
                    public void onError() {
                        adapter.notifyDataSetChanged();

                        listview.stopLoadMore();
                        setHasMore(false);
                    }
                }, false);
            }
        }
    }

    private List<BasicFeedBean> loadFromDb(int start, int length) {
        return listener.getItemsFromDB(start, length);
    }

    /**
     * Both pull-up and automatic load-more follow the same flag.
     */
    public void setHasMore(boolean hasMore) {
        listview.setPullLoadEnable(hasMore);
        listview.setAutoLoadEnable(hasMore);
    }

    public interface ILoadListener {
        int CountOfDB();

        List<BasicFeedBean> getItemsFromDB(long index, long count);

        void getItemsFromNet(ILoadNetListener lister, boolean refresh);

        void replaceItemsToDB(List<BasicFeedBean> newFeeds);

        void addItemsToDB(List<BasicFeedBean> moreFeed);

        void reset();

    }

    public interface ILoadNetListener {
        void onGetItems(List<BasicFeedBean> itmes, boolean hasMore);

        void onError();
    }
}
