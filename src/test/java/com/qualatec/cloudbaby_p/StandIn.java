package com.qualatec.cloudbaby_p;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.StandInServer;

/** Test support: the stand-in backend on a free port, the app pointed at it by its own setting, a log-in. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts a fresh stand-in (state from stubs/backend) and points NetConfig's setting at it. */
    public static StandInServer start() throws Exception {
        // each test restarts the clock, ClickFliter's last accepted click is kept in a static
        Field last = ClickFliter.class.getDeclaredField("last");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        // the per-user databases are static: drop those of an earlier test
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instanceMap", new HashMap<Long, DatabaseHelper>());
        // so are the chat stand-in's conversations
        ReflectionHelpers.setField(EMChatManager.getInstance(), "boxes", new HashMap<String, Object>());
        StandInServer server = new StandInServer(0, new File(System.getProperty("project.basedir", "."), "stubs/backend/data.json"));
        NetConfig.setNetEnv("http://127.0.0.1:" + server.port() + "/services/provider/handler");
        return server;
    }

    /** Logs in the way LoginPresenter does: LoginReq, then AccountManager.loginSuccess with the reply. */
    public static LoginRsp login(String account, String password) throws Exception {
        LoginReq req = new LoginReq();
        req.setUserName(account);
        req.setPassword(MD5Utils.getMD5ofStr(password).toLowerCase());
        final LoginRsp[] got = new LoginRsp[1];
        RequestUtil.sendRequest(req, new SimpleResponseAdapter<LoginRsp>() {
            @Override
            public void onResponse(ThriftRequest<LoginRsp> request, LoginRsp response) {
                AccountManager.getInstance().loginSuccess(response);
                got[0] = response;
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                throw new AssertionError(msg);
            }
        }, null);
        idleUntil(() -> got[0] != null);
        assertNotNull("no log-in reply", got[0]);
        return got[0];
    }

    /** Runs the main looper (and lets Volley's threads answer) until done or 10 s have passed. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
