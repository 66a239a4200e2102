package com.qualatec.cloudbaby_p.ui.common;

import java.util.List;

/**
 * Paging for presenters: a refresh asks the network and replaces the cached rows; load-more reads
 * the next cached rows while there are any, then asks the network for the next page and adds it to
 * the cache. The listener shows what it reads.
 */
public class DataLoadHelper<T> {

    private static final int EACH_COUNT = 20;

    public interface ILoadListener<T> {
        int CountOfDB();

        List<T> getItemsFromDB(long start, long count);

        void getItemsFromNet(ILoadNetListener<T> listener);

        void replaceItemsToDB(List<T> items);

        void addItemsToDB(List<T> items);
    }

    public interface ILoadNetListener<T> {
        void onCacheData(List<T> items);
    }

    private final ILoadListener<T> listener;
    private int index;

    public DataLoadHelper(ILoadListener<T> listener) {
        this.listener = listener;
    }

    public void fresh() {
        listener.getItemsFromNet(new ILoadNetListener<T>() {
            @Override
            public void onCacheData(List<T> items) {
                listener.replaceItemsToDB(items);
                index = items == null ? 0 : items.size();
            }
        });
    }

    public void loadMore() {
        int count = listener.CountOfDB();
        if (index < count) {
            int length = Math.min(EACH_COUNT, count - index);
            if (listener.getItemsFromDB(index, length) != null) {
                index += length;
            }
            return;
        }
        listener.getItemsFromNet(new ILoadNetListener<T>() {
            @Override
            public void onCacheData(List<T> items) {
                listener.addItemsToDB(items);
                index += items == null ? 0 : items.size();
            }
        });
    }
}
