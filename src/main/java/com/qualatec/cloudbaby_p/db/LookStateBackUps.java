/*
 * Mirrors every LookState row in a map keyed by objectId, loaded once through DBLookStateUtil when
 * the singleton is first created. startObserve subscribes to the LookState list observable that
 * DBLookStateUtil notifies after each write. The map therefore follows changes only between
 * startObserve and stopObserve.
 */
package com.qualatec.cloudbaby_p.db;

import com.qualatec.cloudbaby_p.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;

import java.util.HashMap;
import java.util.List;

/**
 * 查看状态的本地缓存，通过观察者与数据库变更保持同步
 */
public class LookStateBackUps {

    private static LookStateBackUps instance;
    private HashMap<String, LookState> itemHashMap = new HashMap<>();
    private IObserver<LookState> lookStateIObserver = new IObserver<LookState>() {
        @Override
        public void update(LookState data) {
            itemHashMap.put(data.getObjectId(), data);
        }

        @Override
        public void delete(LookState data) {
            itemHashMap.remove(data.getObjectId());
        }

        @Override
        public void insert(LookState data) {
            itemHashMap.put(data.getObjectId(), data);
        }
    };

    private LookStateBackUps() {
        List<LookState> items = DBLookStateUtil.getInstance().getAllLookState();
        for (LookState item : items) {
            itemHashMap.put(item.getObjectId(), item);
        }
    }

    public static LookStateBackUps getInstance() {

        if (instance == null) {
            instance = new LookStateBackUps();
        }
        return instance;
    }

    public void startObserve() {
        ObservableFactory.getObservable(LookState.class).registerObserve(lookStateIObserver);
    }

    public void stopObserve() {
        // Removes the same observer instance that startObserve registered. Changes made while
        // stopped never reach the map, because the map is not reloaded.
        ObservableFactory.getObservable(LookState.class).removeObserve(lookStateIObserver);
    }


    public LookState getLookState(String dataId) {
        return itemHashMap.get(dataId);
    }

    public boolean contains(String orginalId, Class lookclazz) {
        // Example: a class named Book and the id "12" give the key "Book_12". A match needs the
        // stored objectId to be built the same way.
        String dlId = lookclazz.getSimpleName() + "_" + orginalId;
        return itemHashMap.containsKey(dlId);
    }
}
