/*
 * An observer that exposes an id, compared with the id passed when notifying.
 */
package com.qualatec.cloudbaby_p.framework.observer;

public interface ISingleObserver<T> extends IObserver<T> {
    public String getObserverId();
}
