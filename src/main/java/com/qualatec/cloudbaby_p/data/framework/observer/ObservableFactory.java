/*
 * Keeps one shared observable per class in two static maps, one for broadcast observables and one
 * for id-filtered ones. Both getters are static synchronized, so concurrent first calls for the
 * same class cannot create two instances; later calls return the stored one. For example, two
 * calls with DownloadItem.class yield the same SimpleObservable.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

import java.util.HashMap;

/**
 * 观察者的工厂类
 */
public class ObservableFactory {

    /**
     * Keyed by the fully qualified class name, so a class maps to one instance whatever code asks
     * for it.
     */
    private static HashMap<String, SimpleObservable> simpleObMap = new HashMap<String, SimpleObservable>();
    private static HashMap<String, ISingleObservable> singleObMap = new HashMap<String, ISingleObservable>();

    public static synchronized <T> SimpleObservable<T> getObservable(Class<T> className) {
        SimpleObservable< T> simpleObservable = null;

        if (simpleObMap.get(className.getName()) == null) {
            simpleObservable = new SimpleObservable<T>();
            simpleObMap.put(className.getName(), simpleObservable);
        } else {
            simpleObservable = simpleObMap.get(className.getName());
        }

        return simpleObservable;
    }

    public static synchronized <T> ISingleObservable<T> getSingleObservable(Class<T> className) {
        ISingleObservable<T> simpleObservable = null;

        if (singleObMap.get(className.getName()) == null) {
            simpleObservable = new SimpleSingleObservable<T>();
            singleObMap.put(className.getName(), simpleObservable);
        } else {
            simpleObservable = singleObMap.get(className.getName());
        }

        return simpleObservable;
    }

}
