package com.qualatec.net;

import android.os.Looper;

import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.ybb.thrift.base.account.LoginExt;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.StandInServer;
import com.qualatec.cloudbaby_p.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Log-in through the app's own network layer against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StandInLoginTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object[] login(String name, String password) throws Exception {
        LoginReq req = new LoginReq();
        req.setUserName(name);
        req.setPassword(MD5Utils.getMD5ofStr(password).toLowerCase());
        final Object[] got = new Object[2];
        RequestUtil.sendRequest(req, new SimpleResponseAdapter<LoginRsp>() {
            @Override
            public void onResponse(ThriftRequest<LoginRsp> request, LoginRsp response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                got[0] = response;
            }

            @Override
            public void onErrorResponse(String msg, int errcode) {
                got[1] = msg;
            }
        }, null);
        StandIn.idleUntil(() -> got[0] != null || got[1] != null);
        return got;
    }

    @Test
    public void logsInWithTheDataFilesAccount() throws Exception {
        Object[] got = login("13800000001", "123456");
        assertNull(got[1]);
        LoginRsp rsp = (LoginRsp) got[0];
        LoginExt ext = com.qualatec.iyaya.net.protocol.RequestUtil.decode(rsp.getExtraData(), LoginExt.class);
        assertEquals(2, ext.getUserListSize());
        assertEquals("13800000001", ext.getUserList().get(0).getUser().getAccountName());
        assertEquals(rsp.getLoginUserId(), ext.getUserList().get(0).getUser().getUserId());
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        Object[] got = login("13800000001", "654321");
        assertNull(got[0]);
        assertEquals("密码错误，请重新输入", got[1]);
    }
}
