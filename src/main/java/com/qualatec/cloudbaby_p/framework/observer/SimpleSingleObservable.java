/*
 * Uses the same registry as the plain observable, but a notification reaches only the observers
 * whose getObserverId equals the given id, and the others are skipped. Several observers may share
 * an id, and each matching one is called.
 */
package com.qualatec.cloudbaby_p.framework.observer;

import java.util.HashSet;

public class SimpleSingleObservable<T> implements ISingleObservable<T> {
    private HashSet<ISingleObserver<T>> observerSet = new HashSet<ISingleObserver<T>>();

    protected SimpleSingleObservable() {
    }

    @Override
    public void registerObserve(ISingleObserver<T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            observerSet.add(observer);
        }
    }

    @Override
    public void removeObserve(ISingleObserver<T> observer) {
        synchronized (this) {
            observerSet.remove(observer);
        }
    }

    @Override
    public synchronized void notifyObservers(IObserver.Type type, String observerId, T data) {
        HashSet<ISingleObserver<T>> copySet = new HashSet<ISingleObserver<T>>();
        copySet.addAll(observerSet);
        for (ISingleObserver<T> observer : copySet) {
            // observerId is the argument to equals, so a null id matches no observer.
            if (observer.getObserverId().equals(observerId)) {
                switch (type) {
                    case TYPE_DELETE:
                        observer.delete(data);
                        break;
                    case TYPE_UPDATE:
                        observer.update(data);
                        break;
                    case TYPE_INSERT:
                        observer.insert(data);
                        break;

                }
            }
        }
    }
}
