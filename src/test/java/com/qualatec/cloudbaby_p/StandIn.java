package com.qualatec.cloudbaby_p;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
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

    /** Runs the main looper (and lets Volley's threads answer) until done or 30 s have passed (a loaded machine is slow). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.call(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a's window once, as a device's first frame does (a tab strip loads its tabs as it draws), then runs the layout that asks for. The canvas has no bitmap, which suits the legacy graphics these tests run; under native graphics it clips every view away, so AppStart draws into its bitmap twice instead. */
    public static void frame(Activity a) {
        a.getWindow().getDecorView().draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The album that caller started with pick, over a phone holding one photo: tap it, then 完成; its result goes back to caller. */
    public static void pickInAlbum(Activity caller, Intent pick, File photo) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (Cursor at = caller.getContentResolver().query(caller.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            at.moveToNext();
            new File(at.getString(0)).getParentFile().mkdirs();
            Files.copy(photo.toPath(), new File(at.getString(0)).toPath());
        }
        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class, pick);
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        AlbumActivity album = c.setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ((Button) ((LinearLayout) root.getChildAt(0)).getChildAt(1)).performClick();
        shadowOf(caller).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }
}
