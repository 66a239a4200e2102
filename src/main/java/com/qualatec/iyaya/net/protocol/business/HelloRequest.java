/*
 * Defines a request named "Hello" that supplies no body and no response class, rejects every
 * response, and ignores its parameters.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

/**
 * Hello请求
 */
public class HelloRequest extends BaseRequest {

    public HelloRequest(NetManager.Listener listener, Object... requestParams) {
        super(listener, requestParams);
    }

    @Override
    public String getRequestName() {
        // Unlike the other requests, the name is a literal rather than a Thrift class's simple
        // name.
        return "Hello";
    }

    @Override
    public ByteBuffer getRequestBody(Object... requestParams) {
        return null;
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return null;
    }

    @Override
    public boolean isValidate(TBase response) {
        return false;
    }
}
