/*
 * Keeps an in-memory map of download items keyed by id, filled from DBDownloadUtil.getAllDownload
 * when the singleton is first built. After startObserve, the observer for DownloadItem changes
 * keeps the map in step: inserts add entries, deletes remove them, and updates only replace ids
 * already present. reset rebuilds the map from the database with the observer detached, then
 * attaches it again. Lookups by id read the map directly, while contains takes an original id plus
 * its type and encodes them with TDL_ID_Util to form the key.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载缓存工具类
 */
public class DownloadBackUps {

    private static DownloadBackUps instance;
    /**
     * contains looks up keys in the form TDL_ID_Util.encodeId produces.
     */
    private ConcurrentHashMap<String, DownloadItem> itemHashMap = new ConcurrentHashMap<>();

    private Lock lock = new ReentrantLock();

    private DownloadBackUps() {
        init();
    }

    /**
     * Adds without clearing, so a later item with the same id overwrites an earlier one; reset
     * clears the map before calling this.
     */
    private void init() {
        List<DownloadItem> items = DBDownloadUtil.getAllDownload();
        for (DownloadItem item : items) {
            itemHashMap.put(item.getId(), item);
        }
    }

    public static DownloadBackUps getInstance() {
        if (instance == null) {
            instance = new DownloadBackUps();
        }
        return instance;
    }

    private IObserver<DownloadItem> downloadItemIObserver = new IObserver<DownloadItem>() {
        @Override
        public void update(DownloadItem data) {
            // Ignores updates for ids that are not already cached, so only insert can add an
            // entry.
            if (itemHashMap.containsKey(data.getId())) {
                itemHashMap.put(data.getId(), data);
            }
        }

        @Override
        public void delete(DownloadItem data) {
            itemHashMap.remove(data.getId());
        }

        @Override
        public void insert(DownloadItem data) {
            itemHashMap.put(data.getId(), data);
        }
    };

    /**
     * The constructor does not register the observer, so the map only follows database changes
     * after this is called.
     */
    public void startObserve() {
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadItemIObserver);
    }

    public void stopObserve() {
        ObservableFactory.getObservable(DownloadItem.class).removeObserve(downloadItemIObserver);
    }

    /**
     * 重新加载缓存数据
     */
    public static void reset() {
        // Detaching first keeps observer events away from the map while it is cleared and
        // reloaded.
        getInstance().stopObserve();
        getInstance().itemHashMap.clear();
        getInstance().init();
        getInstance().startObserve();
    }

    public DownloadItem getDownloadItem(String id) {
        return itemHashMap.get(id);
    }

    public boolean contains(String orginalId, TDLType tdlType) {
        String encoded_id = TDL_ID_Util.encodeId(orginalId, tdlType);
        return itemHashMap.containsKey(encoded_id);
    }

}
