package com.qualatec.cloudbaby_p.data.framework.observer;

/**
 * 数据库数据变换回调接口
 */
public interface ISingleObserver<T> extends IObserver<T> {

    /**
     * @return 观察的实体ID
     */
    String getObserverId();

}
