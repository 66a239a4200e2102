/*
 * Round-trips a Thrift LoginReq through a Request envelope with RequestUtil.encode and decode,
 * checking that the header's id and name and the nested body come back unchanged and that encoding
 * null gives null. It then builds wire bytes with two request classes and decrypts them with
 * EncryptionManager. Each decrypted result must be exactly one encoded Request, with no bytes
 * before or after it.
 */
package com.qualatec.iyaya.net.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualatec.iyaya.net.encyption.EncryptionManager;
import com.qualatec.iyaya.net.protocol.business.GetSignStateRequest;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.common.Header;
import com.qualatec.ybb.thrift.common.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    /**
     * The buffer may hold more bytes than were written, so only position to limit is copied;
     * taking the whole backing array would pass trailing bytes to decode.
     */
    private static byte[] bytes(ByteBuffer b) {
        return Arrays.copyOfRange(b.array(), b.position(), b.limit());
    }

    @Test
    public void loginRequestSurvivesTheEnvelopeBothWays() {
        LoginReq login = new LoginReq();
        login.setUserName("13800000001");
        login.setPassword("e14fcd72fc01736928c70c08a0328de5");
        Request request = new Request();
        request.header = new Header();
        request.header.setRequestId(7);
        request.header.setRequestName("LoginReq");
        // The body is the encoded LoginReq, so the envelope carries it as opaque bytes, and it is
        // decoded again after the envelope is decoded.
        request.body = RequestUtil.encode(login);

        Request back = RequestUtil.decode(bytes(RequestUtil.encode(request)), Request.class);

        assertEquals(7, back.getHeader().getRequestId());
        assertEquals("LoginReq", back.getHeader().getRequestName());
        LoginReq body = RequestUtil.decode(back.getBody(), LoginReq.class);
        assertEquals("13800000001", body.getUserName());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", body.getPassword());
        assertNull(RequestUtil.encode(null));
        for (byte[] wire : new byte[][]{new ThriftRequest<LoginRsp>(login, null).getRequest(7), new GetSignStateRequest(null, 12L).getRequest(8)}) {
            byte[] sent = EncryptionManager.getEncyption().decryption(wire); // what the server gets: the envelope alone
            // Decoding and re-encoding gives just the envelope's bytes, so equal lengths show the
            // decrypted message holds nothing else. Extra trailing bytes, such as padding, would
            // make the re-encoded form shorter than the decrypted one.
            assertEquals(bytes(RequestUtil.encode(RequestUtil.decode(sent, Request.class))).length, sent.length);
        }
    }
}
