/*
 * Works like the broadcast observable but delivers a change only to observers whose getObserverId
 * equals the given id, so subscribers to one entity skip changes to others. The whole notify
 * method holds the instance lock, callbacks included, so registration from another thread waits
 * until delivery ends. Because Java locks are reentrant and the set is copied first, a callback on
 * the same thread can still register or remove observers.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

import java.util.HashSet;

/**
 * 简单的observable模式
 */
public class SimpleSingleObservable<T> implements ISingleObservable<T> {

    private HashSet<ISingleObserver<T>> observerSet = new HashSet<ISingleObserver<T>>();

    protected SimpleSingleObservable() {
    }

    /**
     * 注册观察者
     */
    public void registerObserve(ISingleObserver<T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            observerSet.add(observer);
        }
    }

    /**
     * 移除观察者
     */
    public void removeObserve(ISingleObserver<T> observer) {
        synchronized (this) {
            observerSet.remove(observer);
        }
    }

    /**
     * 通知观察者数据库数据变化
     */
    public synchronized void notifyObservers(IObserver.Type type, String observerId, T t) {

        //复制一份
        HashSet<ISingleObserver<T>> observers = new HashSet<ISingleObserver<T>>();
        observers.addAll(observerSet);
        //一一通知
        for (ISingleObserver<T> observer : observers) {
            // Calls equals on the observer's id, so an observer returning null here throws
            // NullPointerException; a null observerId argument matches no observer.
            if (observer.getObserverId().equals(observerId)) {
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
}
