/*
 * Broadcasts a change to every registered observer, dispatching on the Type to delete, update or
 * insert. Registration and removal lock on the instance, and notification copies the set under
 * that lock before calling observers outside it. A callback may therefore register or remove
 * observers during delivery without disturbing the loop. The constructor is protected, so
 * instances come from ObservableFactory in this package.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

import java.util.HashSet;

/**
 * 简单的observable模式 
 * 
 */
public class SimpleObservable<T> implements IObservable<T> {

    /**
     * HashSet ignores a repeated registration of the same observer, so each observer gets one call
     * per notification.
     */
    private HashSet<IObserver<T>> observerSet = new HashSet<IObserver<T>>();

    protected SimpleObservable() {
    }

    /**
     * 注册观察者
     */
    public void registerObserve(IObserver<T> observer) {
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
    public void removeObserve(IObserver<T> observer) {
        synchronized (this) {
            observerSet.remove(observer);
        }
    }

    /**
     * 移除所有观察者
     */
    public void clearObserves() {
        observerSet.clear();
    }

    /**
     * 通知观察者数据库数据变化
     */
    public void notifyObservers(IObserver.Type type, T t) {

        //复制一份
        HashSet<IObserver<T>> observers = new HashSet<IObserver<T>>();
        synchronized (this) {
            observers.addAll(observerSet);
        }

        //一一通知
        for (IObserver<T> observer : observers) {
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
