/*
 * Keeps an in-memory map from download id to DownloadItem. It is filled once from
 * DBDownloadUtil.getAllDownload() when the singleton is first built. Insert, update and delete
 * events for DownloadItem keep the map current only after startObserve() registers the observer.
 * Until then the map holds only the initial snapshot.
 */
package com.qualatec.cloudbaby_p.db;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.framework.observer.ObservableFactory;

import java.util.HashMap;
import java.util.List;

/**
 * 下载项的本地缓存，通过观察者与数据库变更保持同步
 */
public class DownloadBackUps {

    private static DownloadBackUps instance;
    private HashMap<String, DownloadItem> itemHashMap = new HashMap<>();
    /**
     * Insert and update both overwrite by id, so a repeated event still leaves a single entry per
     * download.
     */
    private IObserver<DownloadItem> downloadItemIObserver = new IObserver<DownloadItem>() {
        @Override
        public void update(DownloadItem data) {
            itemHashMap.put(data.getId(), data);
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

    private DownloadBackUps() {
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

    public void startObserve() {
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadItemIObserver);
    }

    public void stopObserve() {
    }


    public DownloadItem getDownloadItem(String id) {
        return itemHashMap.get(id);
    }

    /**
     * Turns the original id and type into a download id with TDL_ID_Util.encodeId. The lookup
     * therefore finds an item only if it is keyed by that same encoding.
     */
    public boolean contains(String orginalId, TDLType tdlType) {
        String dlId = TDL_ID_Util.encodeId(orginalId, tdlType);
        return itemHashMap.containsKey(dlId);
    }
}
