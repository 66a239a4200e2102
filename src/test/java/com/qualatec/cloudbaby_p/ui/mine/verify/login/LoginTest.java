/*
 * Tests ActivityLoginYbb: a successful log-in reaching the main screen, a first log-in being sent
 * to set a password, the input checks, and the server's error message, plus the older
 * LoginActivity. Each test builds a fresh login screen. login() fills the form and taps the
 * button, and fill() reports whether the button was enabled. The tests use that to tell a form the
 * screen refused from a log-in the server rejected.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.iyaya.LoginActivity;
import com.qualatec.cloudbaby_p.ui.mine.ChangePswActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.StandInServer;

/** Log in with its checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private ActivityLoginYbb a;
    /**
     * Shared by fill() and login(), which both read it from the same screen.
     */
    private View button;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        a = Robolectric.buildActivity(ActivityLoginYbb.class).setup().get();
        button = a.findViewById(R.id.btn_login);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Fills the form (agreeing if asked) and taps log-in; returns whether the button was enabled. */
    private boolean login(String name, String pwd, boolean agree) {
        boolean enabled = fill(name, pwd, agree);
        // Advances the main looper's clock by 600 ms, so tasks posted with a delay up to that run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.performClick();
        return enabled;
    }

    private boolean fill(String name, String pwd, boolean agree) {
        ((EditText) a.findViewById(R.id.edit_login_username)).setText(name);
        ((EditText) a.findViewById(R.id.edit_login_password)).setText(pwd);
        // performClick toggles the box, so it is clicked only when its state differs from the
        // wanted one.
        if (agree != ((CheckBox) a.findViewById(R.id.cb_agreement_confirm)).isChecked()) {
            a.findViewById(R.id.cb_agreement_confirm).performClick();
        }
        return button.isEnabled();
    }

    private Intent next() throws Exception {
        // The log-in answer arrives asynchronously; peek does not consume the intent, so the test
        // waits on it and only then takes it.
        StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void logsInToTheMainScreen() throws Exception {
        assertTrue(login("13800000001", "123456", true));
        assertEquals(ActivityMainTab.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("13800000001", AccountManager.getInstance().getAccountName());
    }

    @Test
    public void firstLogInGoesToSetPassword() throws Exception {
        login("13800000003", "abc123", true);
        Intent i = next();
        assertEquals(ChangePswActivity.class.getName(), i.getComponent().getClassName());
        // The redirect carries request code 100001 as an extra.
        assertEquals(100001, i.getIntExtra("requestCode", 0));
    }

    @Test
    public void checksTheInputAndShowsTheServersMessage() throws Exception {
        // The cases are an empty account, an empty password, and passwords of 5 and 17 characters,
        // both outside 6 to 16.
        String[][] cases = {{"", "123456", "请输入账号"}, {"13800000001", "", "请输入密码"},
                {"13800000001", "12345", "密码长度为6-16位"}, {"13800000001", "12345678901234567", "密码长度为6-16位"}};
        for (String[] c : cases) {
            // The button is disabled in each case, yet performClick still runs its listener, so
            // the toast comes from the screen's own check.
            assertFalse(login(c[0], c[1], true));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The password field ends up empty after the failed checks.
        assertEquals("", ((EditText) a.findViewById(R.id.edit_login_password)).getText().toString());
        // With valid input, leaving the agreement unchecked is enough to disable the button.
        assertFalse(fill("13800000001", "123456", false));
        // A wrong password passes the form checks and reaches the server, which answers with a
        // dialog; no activity starts and no one is logged in.
        assertTrue(login("13800000001", "654321", true));
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    // The older log-in screen sends one log-in and opens the main screen once
    @Test
    public void olderScreenOpensTheMainScreenOnce() throws Exception {
        Activity o = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) o.findViewById(R.id.edit_login_username)).setText("13800000001");
        ((TextView) o.findViewById(R.id.edit_login_password)).setText("123456");
        o.findViewById(R.id.btn_login).performClick();
        // Waits for the log-in state, then gives 500 ms of real time for any second answer to
        // arrive before the looper runs what is queued.
        StandIn.idleUntil(AccountManager.getInstance()::isLogin);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMainTab.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
        // A second null read shows the main screen was started exactly once.
        assertNull(shadowOf(o).getNextStartedActivity());
    }
}
