/*
 * Keeps one process-wide observable per class, keyed by the class's full name, so every caller
 * asking for the same class shares one observer set. Plain and id-filtered observables live in
 * separate maps, so one class can have one of each. Both getters are static synchronized, so
 * concurrent first calls create only one instance.
 */
package com.qualatec.cloudbaby_p.framework.observer;

import java.util.HashMap;

public class ObservableFactory {


    private static HashMap<String, SimpleObservable> simpleObMap = new HashMap<String, SimpleObservable>();
    private static HashMap<String, ISingleObservable> singleObMap = new HashMap<String, ISingleObservable>();


    public static synchronized <T> SimpleObservable<T> getObservable(Class<T> clazz) {
        SimpleObservable observable;
        // A miss creates and stores the instance, and every later call returns that same instance.
        if (simpleObMap.get(clazz.getName()) == null) {
            observable = new SimpleObservable<T>();
            simpleObMap.put(clazz.getName(), observable);
        } else {
            observable = simpleObMap.get(clazz.getName());
        }
        return observable;
    }

    public static synchronized <T> ISingleObservable<T> getSingleObservable(Class<T> clazz) {
        ISingleObservable observable;
        if (singleObMap.get(clazz.getName()) == null) {
            observable = new SimpleSingleObservable<T>();
            singleObMap.put(clazz.getName(), observable);
        } else {
            observable = singleObMap.get(clazz.getName());
        }
        return observable;
    }
}
