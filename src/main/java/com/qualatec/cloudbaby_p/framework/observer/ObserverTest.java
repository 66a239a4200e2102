/*
 * Shows the intended use: each instance registers an anonymous observer with the shared
 * DownloadItem observable and mirrors the notified items in a map keyed by item id.
 */
package com.qualatec.cloudbaby_p.framework.observer;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;

import java.util.HashMap;

public class ObserverTest {

    private HashMap<String, DownloadItem> itemHashMap = new HashMap<String, DownloadItem>();

    ObserverTest() {
        // Field initializers run before the constructor body, so downloadObserver is already set
        // when it is registered here.
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadObserver);
    }


    IObserver<DownloadItem> downloadObserver = new IObserver<DownloadItem>() {

        @Override
        public void update(DownloadItem downloadItem) {
            itemHashMap.put(downloadItem.getId(), downloadItem);
        }

        @Override
        public void delete(DownloadItem downloadItem) {
            itemHashMap.remove(downloadItem.getId());
        }

        @Override
        public void insert(DownloadItem downloadItem) {
            // Insert and update both put by id, so a repeated insert just replaces the entry.
            itemHashMap.put(downloadItem.getId(), downloadItem);
        }
    };
}
