/*
 * Notifications name an observer id, which implementations use to choose which registered
 * observers receive the change.
 */
package com.qualatec.cloudbaby_p.framework.observer;

public interface ISingleObservable<T> {


    public void registerObserve(ISingleObserver<T> observer);

    public void notifyObservers(IObserver.Type type, String observerId,T data);

    public void removeObserve(ISingleObserver<T> observer);
}
