/*
 * Covers the forgot-password and register flows that share CheckVerifyCodeActivity, plus the older
 * ActivityGetAuthSetNewPwd screen. Each test starts logged out, with a login screen built in
 * start(). codeAndPassword is the common tail of both flows: request a code, enter it with a new
 * password, and expect a return to the login screen. The older-screen test reads the code the
 * server recorded through reflection, then logs in with the new password to show it was stored.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify;

import static com.qualatec.cloudbaby_p.ui.mine.Views.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.mine.ActivityGetAuthSetNewPwd;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CheckVerifyCodeActivityTest {
    private StandInServer server;
    /**
     * Entry point for both flows, built once per test after logging out.
     */
    private Activity login;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Logging out first means the login screen opens as for a user who is not signed in.
        Views.logout();
        login = Robolectric.buildActivity(ActivityLoginYbb.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLoginYbb.class)).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Gets a code, enters it with the new password and goes on: the log-in screen follows. */
    private void codeAndPassword(Activity v) {
        click(v, "获取验证码");
        assertEquals("验证码发送成功，请等待短信...", ShadowToast.getTextOfLatestToast());
        // After a request, the button label turns into a countdown that starts at 60.
        assertEquals("重新获取60", Views.text(v, R.id.btn_auth_getauth));
        ((EditText) v.findViewById(R.id.edit_authnumber)).setText("123456");
        ((EditText) v.findViewById(R.id.et_new_pwd)).setText("abc12345");
        click(v, "下一步");
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        // Success starts the login screen and finishes the code screen.
        assertEquals(ActivityLoginYbb.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertTrue(v.isFinishing());
    }

    // Forgot password checks the phone on the log-in screen, then code and new password
    @Test
    public void forgotPassword() {
        EditText name = login.findViewById(R.id.edit_login_username);
        // An empty phone and a seven-digit phone each get their own toast, and neither starts an
        // activity, which the null check confirms.
        for (String[] c : new String[][]{{"", "请填写手机号"}, {"1380000", "手机号码有误，请重试"}}) {
            name.setText(c[0]);
            click(login, "忘记密码");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        name.setText("13800000001");
        click(login, "忘记密码");
        // The code screen is built from the started intent, which carries the typed phone shown in
        // its phone label.
        Activity v = Robolectric.buildActivity(CheckVerifyCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("忘记密码", Views.text(v, R.id.tv_title));
        assertEquals("13800000001", Views.text(v, R.id.tv_phoneNumber));
        codeAndPassword(v);
    }

    // Register by phone: the phone typed on the code screen, its format checked
    @Test
    public void register() {
        click(login, "注册");
        Activity v = Robolectric.buildActivity(CheckVerifyCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        EditText phone = v.findViewById(R.id.edit_auth_phoneNumber);
        // With ten digits the get-code button stays disabled; eleven digits with a wrong first
        // digit enable it but fail the format check on click.
        phone.setText("2390000012");
        assertTrue(!v.findViewById(R.id.btn_auth_getauth).isEnabled());
        phone.setText("23900000123");
        click(v, "获取验证码");
        assertEquals("手机号码有误，请重试", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000123");
        codeAndPassword(v);
    }

    // The older code-and-password screen sets the new password with the code
    @Test
    public void olderScreenSetsTheNewPassword() throws Exception {
        // The older screen is opened directly with the phone, current password and request-code
        // extras it reads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityGetAuthSetNewPwd.class)
                .putExtra("phoneNumber", "13800000001").putExtra("password", "123456").putExtra("requestCode", 100002);
        Activity v = Robolectric.buildActivity(ActivityGetAuthSetNewPwd.class, i).setup().get();
        click(v, "获取验证码");
        // The code request runs asynchronously, so the test waits for its toast.
        StandIn.idleUntil(() -> "验证码获取成功，请等待短信...".equals(ShadowToast.getTextOfLatestToast()));
        Object sms = null;
        // Reads the static sms map of backend.AccountHandlers by reflection; the loop keeps the
        // last value in iteration order, and that value's code field is typed in.
        for (Object m : ReflectionHelpers.<Map<?, ?>>getStaticField(Class.forName("backend.AccountHandlers"), "sms").values()) {
            sms = m;
        }
        ((EditText) v.findViewById(R.id.et_authnumber)).setText(ReflectionHelpers.<String>getField(sms, "code"));
        ((EditText) v.findViewById(R.id.et_new_pwd)).setText("abc12345");
        click(v, "确定");
        StandIn.idleUntil(v::isFinishing);
        assertEquals("设置新密码成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password checks that the server stored it.
        StandIn.login("13800000001", "abc12345");
    }
}
