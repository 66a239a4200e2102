/*
 * Defines the address-book fetch call. The request name is the simple name of GetAddressBookReq,
 * the body is an empty GetAddressBookReq encoded by RequestUtil, and the expected reply type is
 * GetAddressBookRsp. getRequestBody ignores its parameters, and the constructor hands its
 * arguments straight to BaseRequest.
 */
package com.qualatec.iyaya.net.protocol.business;

import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.addrbook.GetAddressBookReq;
import com.qualatec.ybb.thrift.base.addrbook.GetAddressBookRsp;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;

public class AddressBookRequest extends BaseRequest{
    public AddressBookRequest(NetManager.Listener inListener, Object... inRequest) {
        super(inListener, inRequest);
    }

    @Override
    public String getRequestName() {
        return GetAddressBookReq.class.getSimpleName();
    }

    @Override
    public ByteBuffer getRequestBody(Object... parameters) {
        GetAddressBookReq addressBookReqs = new GetAddressBookReq();
        return RequestUtil.encode(addressBookReqs);
    }

    @Override
    public Class<? extends TBase> getResponseClass() {
        return GetAddressBookRsp.class;
    }

    @Override
    public boolean isValidate(TBase inBase) {
        GetAddressBookRsp response = (GetAddressBookRsp) inBase;
        // A reply is valid only when the response, its address book and that book's group list are
        // all non-null, though an empty group list still passes. The short-circuit || stops each
        // getter from running on a null value.
        if(response == null || response.getAddressBook() == null || response.getAddressBook().getGroupList() == null){
            return false;
        }
        return true;
    }
}
