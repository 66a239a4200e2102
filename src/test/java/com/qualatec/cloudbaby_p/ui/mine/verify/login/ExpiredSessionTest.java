/*
 * Checks what happens when the server no longer recognises the session token. A first members
 * screen loads normally, then server.tokens is cleared, and a second screen's request must bring
 * up the expiry dialog and toast. Tapping the dialog's positive button logs out and starts the
 * login screen in a new task.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Activity members() {
        return Robolectric.buildActivity(FamilyMembersActivity.class, new Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity.class)).setup().get();
    }

    // The server no longer knows the token: the next request shows the expiry dialog, whose button logs out to the log-in screen
    @Test
    public void expiredSessionGoesToLogIn() throws Exception {
        Activity a = members();
        // Waiting for the first load shows the token still worked before it is cleared.
        StandIn.idleUntil(() -> Views.find(a.getWindow().getDecorView(), "爸爸") != null);
        // After this, every request carries a token the server does not know.
        server.tokens.clear();
        Activity b = members();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已过期，请重新登录", shadowOf(d).getMessage().toString());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work runs on the main looper; idling lets it finish before the started
        // activity is checked.
        Views.idle();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(ActivityLoginYbb.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that FLAG_ACTIVITY_NEW_TASK is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(AccountManager.getInstance().getAccountInfoBean());
    }
}
