/*
 * Callback contract with one method per change kind; the observables map TYPE_DELETE, TYPE_UPDATE
 * and TYPE_INSERT onto delete, update and insert.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

/**
 * 数据库数据变换回调接口
 *
 */
public interface IObserver<T> {

    /**
     * 数据变换类型
     */
    public enum Type {
        /**
         * 数据删除
         */
        TYPE_DELETE,

        /**
         * 数据更新
         */
        TYPE_UPDATE,

        /**
         * 数据插入
         */
        TYPE_INSERT
    }


    public void delete(T t);

    public void update(T t);

    public void insert(T t);

}
