/*
 * Drives the account-info screen under Robolectric against a server that is started before each
 * test and stopped after it, with the master account logged in. Each test opens ActivityUserInfo
 * through open() and acts on a row by its label. It then either hands a child activity's result
 * back with receiveResult, or waits with StandIn.idleUntil until the screen or AccountManager
 * reflects the server's answer. Most tests log in again at the end and read the value back, which
 * shows the server stored the change and the screen did not only update itself.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import static com.qualatec.cloudbaby_p.ui.mine.Views.click;
import static com.qualatec.cloudbaby_p.ui.mine.Views.clickInDialog;
import static com.qualatec.cloudbaby_p.ui.mine.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.android.volley.toolbox.NetworkImageView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralActivity;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.cloudbaby_p.ui.mine.ChangePswActivity;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo.ActivityChangeInfo;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserInfoTest {
    /**
     * Holds the server that start() creates, so stop() can shut it down after each test.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Sets the account that the screen and AccountManager read; a test that needs the
        // non-master account logs in again itself, replacing this one.
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are filled before
     * any assert reads them.
     */
    private ActivityUserInfo open() {
        return Robolectric.buildActivity(ActivityUserInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class)).setup().get();
    }

    /**
     * Takes the next activity started on the application off Robolectric's queue, so consecutive
     * calls return different intents, and null once none is left.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // The account's child, phone, school, class, gender, birthday and relation
    @Test
    public void showsTheAccount() {
        ActivityUserInfo a = open();
        assertEquals("张小雨", text(a, R.id.tv_user_name));
        // The phone is shown masked, with the first three and last four digits kept.
        assertEquals("138****0001", text(a, R.id.user_account));
        assertEquals("阳光幼儿园", text(a, R.id.user_campus));
        assertEquals("女孩", text(a, R.id.tv_sex));
        assertEquals("2013-04-12", text(a, R.id.tv_birthday));
        assertEquals("孩子妈妈", text(a, R.id.tv_relation));
    }

    // A picked picture is uploaded and becomes the avatar: points screen, header and menu show it, also at the next log-in
    @Test
    public void changesTheAvatar() throws Exception {
        ActivityUserInfo a = open();
        // The avatar row starts the album picker for a result; the test keeps that intent because
        // receiveResult must be given the same one.
        a.findViewById(R.id.rl_user_avatar).performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), i.getComponent().getClassName());
        // Writes a real 40x40 JPEG into the cache directory, so the path handed back names a
        // decodable image file.
        File f = new File(a.getCacheDir(), "pick.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Replies as the picker would on success, with the picked path under the "selected_pic"
        // extra.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("selected_pic", f.getPath()));
        // The upload runs asynchronously, so the test waits until AccountManager holds a non-empty
        // avatar URL.
        StandIn.idleUntil(() -> !AccountManager.getInstance().getAvatarUrl().isEmpty());
        String url = AccountManager.getInstance().getAvatarUrl();
        // The stored value is a relative path: a segment of four digits, then 5001, then a file
        // name that starts with avatar_ and ends in .jpg.
        assertTrue(url, url.matches("user/\\d{4}/5001/avatar_.+\\.jpg"));
        // The points screen turns the relative path into a full URL; the HTTP 200 check shows the
        // server serves the uploaded file there.
        String shown = ((NetworkImageView) Robolectric.buildActivity(BabyIntegralActivity.class).setup().get().findViewById(R.id.activity_baby_integral_avatar)).getImageURL();
        assertEquals(200, ((HttpURLConnection) new URL(shown).openConnection()).getResponseCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        // The main screen's header image and its menu avatar must both carry exactly the URL the
        // points screen built.
        for (int header : new int[]{R.id.iv_headPortrait, R.id.menu_avatar_iv}) {
            assertEquals(shown, ((NetworkImageView) main.findViewById(header)).getImageURL());
        }
        // Logging in again fetches the account anew, so an equal URL proves the server kept the
        // avatar.
        Views.login("13800000001", "123456");
        assertEquals(url, AccountManager.getInstance().getAvatarUrl());
    }

    // The new name is sent, shown, and comes back at the next log-in; the gender row still follows a change
    @Test
    public void changesTheChildsName() throws Exception {
        ActivityUserInfo a = open();
        click(a, "姓名");
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // The change screen gets exactly the extras the name row put in its intent, and the next
        // assert checks that the current name arrives prefilled.
        Activity c = Robolectric.buildActivity(ActivityChangeInfo.class, i).setup().get();
        assertEquals("张小雨", ((EditText) c.findViewById(R.id.et_content)).getText().toString());
        ((EditText) c.findViewById(R.id.et_content)).setText("张雨");
        c.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends the request, and the screen finishes only after the server answers,
        // hence the wait on isFinishing.
        StandIn.idleUntil(c::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Keeps the current account object so the wait below can tell, by identity, when a fetch
        // has replaced it.
        Object held = AccountManager.getInstance().getAccountInfoBean();
        // Forwards the change screen's own result intent to the info screen, which updates the
        // name row from it.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("张雨", text(a, R.id.tv_user_name));
        StandIn.idleUntil(() -> AccountManager.getInstance().getAccountInfoBean() != held);
        click(a, "性别"); // after the account was fetched again: the row follows
        clickInDialog("男孩");
        StandIn.idleUntil(() -> "男孩".equals(text(a, R.id.tv_sex)));
        assertEquals("男孩", text(a, R.id.tv_sex));
        Views.login("13800000001", "123456");
        // A freshly opened screen after a new log-in shows the name the server returned.
        assertEquals("张雨", text(open(), R.id.tv_user_name));
    }

    // A member who is not the master gets "只有主账号才能修改"
    @Test
    public void onlyTheMasterChangesTheChild() throws Exception {
        // Replaces the master log-in made in start() with the second account, which is not the
        // master.
        Views.login("13800000002", "123456");
        ActivityUserInfo a = open();
        for (String row : new String[]{"姓名", "性别", "生日"}) {
            // Clearing toasts first makes sure each assert sees the toast from this row's click
            // and not one left over from the previous row.
            ShadowToast.reset();
            click(a, row);
            assertEquals("只有主账号才能修改", ShadowToast.getTextOfLatestToast());
        }
    }

    // Gender from the action sheet
    @Test
    public void changesTheGender() throws Exception {
        ActivityUserInfo a = open();
        // The gender row opens an action sheet; clickInDialog picks the option, and the row
        // changes only after the asynchronous request returns.
        click(a, "性别");
        clickInDialog("男孩");
        StandIn.idleUntil(() -> "男孩".equals(text(a, R.id.tv_sex)));
        assertEquals("性别信息修改成功！", ShadowToast.getTextOfLatestToast());
        Views.login("13800000001", "123456");
        assertEquals("男孩", text(open(), R.id.tv_sex));
    }

    // A birthday in the future becomes today
    @Test
    public void aFutureBirthdayBecomesToday() throws Exception {
        ActivityUserInfo a = open();
        click(a, "生日");
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar t = Calendar.getInstance();
        // January 1 of next year lies after today on any day the test runs; the 0 is January
        // because Calendar months start at 0.
        d.updateDate(t.get(Calendar.YEAR) + 1, 0, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The month gets +1 because Calendar months start at 0, and neither month nor day is
        // zero-padded, unlike the padded birthday shown at load.
        String today = t.get(Calendar.YEAR) + "-" + (t.get(Calendar.MONTH) + 1) + "-" + t.get(Calendar.DAY_OF_MONTH);
        StandIn.idleUntil(() -> today.equals(text(a, R.id.tv_birthday)));
        assertEquals(today, text(a, R.id.tv_birthday));
        Views.login("13800000001", "123456");
        // After a new log-in the stored birthday is today, so the server received today's date
        // rather than the future one.
        assertEquals(today, AccountManager.getInstance().getBirthDay());
    }

    // Relations held by other members are disabled; picking one shows it
    @Test
    public void changesTheRelation() throws Exception {
        ActivityUserInfo a = open();
        click(a, "与宝宝关系");
        // The relation screen is built from the intent the info screen started, and the wait lasts
        // until its list has loaded from the server.
        Activity r = Robolectric.buildActivity(ActivityUserinfoSetRelation.class, next()).setup().get();
        StandIn.idleUntil(() -> Views.find(r.getWindow().getDecorView(), "奶奶") != null);
        // The label's parent's parent is the item view, which is disabled because the relation is
        // already held by another member.
        assertFalse(((android.view.View) Views.find(r.getWindow().getDecorView(), "爸爸").getParent().getParent()).isEnabled());
        click(r, "奶奶");
        StandIn.idleUntil(r::isFinishing);
        // The row shows the relation with a prefix, while after the next log-in the nickname is
        // the child's name followed by the relation.
        assertEquals("孩子奶奶", text(a, R.id.tv_relation));
        Views.login("13800000001", "123456");
        assertEquals("张小雨奶奶", AccountManager.getInstance().getNickName());
    }

    // Change password opens ChangePswActivity; log out goes to the log-in screen
    @Test
    public void logsOut() {
        ActivityUserInfo a = open();
        click(a, "修改密码");
        // next() consumes this intent, so the call below can only see what the log-out
        // confirmation starts.
        assertEquals(ChangePswActivity.class.getName(), next().getComponent().getClassName());
        click(a, "退出登录");
        // The confirm dialog's button carries the same label as the row that opened it.
        clickInDialog("退出登录");
        assertEquals(ActivityLoginYbb.class.getName(), next().getComponent().getClassName());
        // Logging out leaves no account object and an empty token.
        assertNull(AccountManager.getInstance().getAccountInfoBean());
        assertEquals("", AccountManager.getInstance().getToken());
    }
}
