/*
 * Drives ChangePswActivity in its two entry modes, chosen by the requestCode extra: 100002 from
 * account info with no password passed, and 100001 from a first log-in with the current password
 * passed. submit() fills the old and new fields, clicks confirm and idles the looper; server
 * replies are then waited for with idleUntil. The first test checks local validation, a
 * server-rejected old password and a successful change; the second checks that a first-log-in
 * account is no longer marked first-time after setting a password. start() does not log in, so
 * each test picks its own account.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the screen with the given requestCode and password extras; setup() runs it up to
     * resume.
     */
    private static Activity open(int requestCode, String password) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangePswActivity.class);
        i.putExtra("requestCode", requestCode);
        i.putExtra("password", password);
        return Robolectric.buildActivity(ChangePswActivity.class, i).setup().get();
    }

    /**
     * One looper idle shows local toasts; replies from the server may come later.
     */
    private static void submit(Activity a, String old, String fresh) {
        ((EditText) a.findViewById(R.id.old_psw)).setText(old);
        ((EditText) a.findViewById(R.id.newpsw)).setText(fresh);
        a.findViewById(R.id.confirm_psw).performClick();
        Views.idle();
    }

    // From account info: checks, a wrong old password, then the new one is the one that logs in
    @Test
    public void changesThePassword() throws Exception {
        Views.login("13800000001", "123456");
        // 100002 is the account-info path, which passes no password.
        Activity a = open(100002, null);
        ((EditText) a.findViewById(R.id.newpsw)).setText("12345");
        // With the old field empty and a five-character new password, confirm stays disabled.
        assertFalse(a.findViewById(R.id.confirm_psw).isEnabled());
        submit(a, "", "654321");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        // Six characters, but not letters or digits, so the rule fails even though the length
        // fits.
        submit(a, "123456", "密码密码密码");
        assertEquals("密码须为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        // A wrong old password passes local checks and is rejected by the server; the error
        // appears in a dialog.
        submit(a, "111111", "654321");
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The text is searched inside the latest dialog's window.
        assertNotNull(Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "原密码错误"));
        submit(a, "123456", "654321");
        StandIn.idleUntil(a::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // After a successful change the screen finishes and sends the user to the login screen.
        assertEquals(ActivityLoginYbb.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password is the last check.
        Views.login("13800000001", "654321");
    }

    // From the first log-in: once set, the account no longer logs in for the first time
    @Test
    public void firstLogInSetsThePassword() throws Exception {
        // Logged out first so no stored account from an earlier test is involved.
        Views.logout();
        assertEquals(true, StandIn.login("13800000003", "abc123").isIsFirstLogin());
        // 100001 is the first-log-in path, which passes the current password.
        Activity a = open(100001, "abc123");
        submit(a, "abc123", "abc12345");
        StandIn.idleUntil(a::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password logs in, and the account is no longer first-time.
        assertEquals(false, StandIn.login("13800000003", "abc12345").isIsFirstLogin());
    }
}
