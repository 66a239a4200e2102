/*
 * Holds a set of observers and passes each notification to all of them, calling the method that
 * matches the change type. Registration and removal lock on the instance. Notification copies the
 * set under that lock and calls the observers outside it, so a callback may register or remove
 * observers without disturbing the loop.
 */
package com.qualatec.cloudbaby_p.framework.observer;

import java.util.HashSet;

public class SimpleObservable<T> implements IObservable<T> {

    /**
     * A HashSet, so registering the same observer twice keeps one entry, and the notification
     * order is unspecified.
     */
    private HashSet<IObserver<T>> observerSet = new HashSet<IObserver<T>>();

    /**
     * Protected, so code outside this package and its subclasses gets instances through
     * ObservableFactory.
     */
    protected SimpleObservable() {
    }

    @Override
    public void registerObserve(IObserver<T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            observerSet.add(observer);
        }
    }

    @Override
    public void removeObserve(IObserver<T> observer) {
        synchronized (this) {
            observerSet.remove(observer);
        }
    }

    public void clearObserves() {
        observerSet.clear();
    }

    @Override
    public void notifyObservers(IObserver.Type type, T t) {
        // A copy of the set, taken under the lock, is iterated.
        HashSet<IObserver<T>> snapshot;
        synchronized (this) {
            snapshot = new HashSet<IObserver<T>>(observerSet);
        }
        for (IObserver<T> observer : snapshot) {
            switch (type) {
                case TYPE_DELETE:
                    observer.delete(t);
                    break;
                case TYPE_UPDATE:
                    observer.update(t);
                    break;
                case TYPE_INSERT:
                    observer.insert(t);
                    break;

            }
        }
    }
}
