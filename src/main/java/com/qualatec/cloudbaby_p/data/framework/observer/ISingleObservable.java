package com.qualatec.cloudbaby_p.data.framework.observer;

/**
 * Observable 接口类
 */
public interface ISingleObservable<T> {

    /**
     * 注册观察者
     */
    void registerObserve(ISingleObserver<T> observer);

    /**
     * 移除观察者
     */
    void removeObserve(ISingleObserver<T> observer);

    /**
     * 通知观察者数据库数据变换
     */
    void notifyObservers(IObserver.Type type, String observerId, T t);
}
