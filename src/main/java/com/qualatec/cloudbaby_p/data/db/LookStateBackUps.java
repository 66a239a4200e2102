/*
 * Caches every LookState row in a HashMap keyed by getObjectId. The map is loaded from
 * DBLookStateUtil when the singleton is first built and kept current by an observer registered
 * through startObserve. Insert and update both store the item under its id, and delete removes it.
 * contains builds its key from a class name and an object id, so it finds an entry only when the
 * stored ids use that same prefixed form.
 */
package com.qualatec.cloudbaby_p.data.db;

import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

import java.util.HashMap;
import java.util.List;

/**
 * 浏览状态备份
 */
public class LookStateBackUps {

    private static LookStateBackUps instance;
    private HashMap< String , LookState > itemHashMap = new HashMap<>();

    private LookStateBackUps() {
        List<LookState> items = DBLookStateUtil.getInstance().getAllLookState();
        for ( LookState item : items ) {
            itemHashMap.put( item.getObjectId(), item );
        }
    }

    public static LookStateBackUps getInstance() {
        if ( instance == null ) {
            instance = new LookStateBackUps();
        }
        return instance;
    }

    private IObserver< LookState > lookStateIObserver = new IObserver<LookState>() {
        @Override
        public void update( LookState data ) {
            // An update for an id not yet cached still adds it to the map.
            itemHashMap.put( data.getObjectId() , data );
        }

        @Override
        public void delete( LookState data ) {
            itemHashMap.remove( data.getObjectId() );
        }

        @Override
        public void insert( LookState data ) {
            itemHashMap.put( data.getObjectId() , data );
        }
    };


    /**
     * Changes are tracked only after this is called; the constructor loads a snapshot but does not
     * register the observer.
     */
    public void startObserve(){
        ObservableFactory.getObservable( LookState.class ).registerObserve( lookStateIObserver );
    }

    public void stopObserve(){
        ObservableFactory.getObservable( LookState.class ).removeObserve( lookStateIObserver );
    }

    public LookState getLookState( String objectID ){
        return itemHashMap.get( objectID );
    }

    /**
     * 检测是否浏览了
     * @param objectID
     * @param classLookState      类名用作id前缀
     * @return
     */
    public boolean contains( String objectID , Class classLookState ){
        // For a class whose simple name is Book and an objectID of 42, the key is Book_42.
        String id = classLookState.getSimpleName() + "_" + objectID;
        return itemHashMap.containsKey( id );
    }

}
