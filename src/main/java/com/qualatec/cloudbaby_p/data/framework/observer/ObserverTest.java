/*
 * Shows how to mirror observed DownloadItem changes in a local map keyed by item id: insert and
 * update put the item, replacing any earlier entry with that id, and delete removes it. The
 * constructor registers with the shared DownloadItem observable, so every later notification
 * reaches the map.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;

import java.util.HashMap;

/**
 * 观察者的使用方式参考
 * <p/>
 * test对DownloadItem的观察
 */
public class ObserverTest {

    private HashMap<String, DownloadItem> itemHashMap = new HashMap<String, DownloadItem>();

    IObserver<DownloadItem> downloadObserver = new IObserver<DownloadItem>() {
        public void update(DownloadItem downloadItem) {
            itemHashMap.put(downloadItem.getId(), downloadItem);
        }

        public void delete(DownloadItem downloadItem) {
            itemHashMap.remove(downloadItem.getId());
        }

        public void insert(DownloadItem downloadItem) {
            itemHashMap.put(downloadItem.getId(), downloadItem);
        }
    };

    ObserverTest() {
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadObserver);

    }

}
