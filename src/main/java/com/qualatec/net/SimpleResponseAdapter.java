package com.qualatec.net;

import org.apache.thrift.TBase;

import java.lang.reflect.ParameterizedType;

/**
 * Listener whose response class is the type argument that the subclass gives.
 */
public abstract class SimpleResponseAdapter<T extends TBase> implements IResponseListener<T> {

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResponseClass() {
        Class<?> c = getClass();
        while (c.getSuperclass() != SimpleResponseAdapter.class) {
            c = c.getSuperclass();
        }
        return (Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
