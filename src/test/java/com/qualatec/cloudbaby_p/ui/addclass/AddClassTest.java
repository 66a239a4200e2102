/*
 * Robolectric tests that walk the add-class screens against the server returned by
 * StandIn.start(), which setUp starts and then logs in with a fixed phone number and password;
 * tearDown stops it after each test. Each test builds a first activity, acts on its views, and
 * calls next() to turn the intent that screen just launched into the following activity, so a flow
 * is followed screen by screen. toast() waits for toast text that appears after background work.
 * The join test hands the capture screen a camera preview frame it builds itself, holding a QR
 * code, to start the flow.
 */
package com.qualatec.cloudbaby_p.ui.addclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.addclass.getInfo.GetInfoActivity;
import com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher.InviteTeacherActivity;
import com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher.InviteTeacherContact;
import com.qualatec.cloudbaby_p.ui.addclass.writeInfo.AddClassSuccessActivity;
import com.qualatec.cloudbaby_p.ui.parental.Views;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
public class AddClassTest {
    /**
     * Holds the server from StandIn.start() so that tearDown can stop it after each test.
     */
    private StandInServer server;
    /**
     * Robolectric's application; next() uses its package manager to resolve intents that carry no
     * component.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server is started before the login, and every test here then runs with that logged-in
     * account.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the given activity has started another one, then builds and fully sets up that
     * one. The intent is kept in a one-element array because the lambda cannot assign a local
     * variable. getNextStartedActivity removes the intent it returns, so the intent is stored the
     * moment it appears.
     */
    private Activity next(Activity from) throws Exception {
        Intent[] i = new Intent[1];
        StandIn.idleUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An implicit intent, such as one with only an action and a data URI, has no component, so
        // it is resolved here; without this, getComponent() below would be null.
        if (i[0].getComponent() == null) {
            i[0].setComponent(i[0].resolveActivity(app.getPackageManager()));
        }
        // The class is loaded by name and asSubclass checks that it is an Activity. The started
        // intent itself is passed on, so the new screen sees its extras.
        return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0]).setup().get();
    }

    /**
     * Any earlier toast in the same test also ends this wait, because ShadowToast is not reset
     * here; the latest text is returned.
     */
    private String toast() throws Exception {
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Invite the teacher by SMS: the template's preview with the child's name, then the success screen. */
    @Test
    public void invitesTheTeacherBySms() throws Exception {
        InviteTeacherActivity a = Robolectric.buildActivity(InviteTeacherActivity.class).setup().get();
        TextView preview = (TextView) a.findViewById(R.id.activity_invite_teacher_preview);
        // The preview text is filled in asynchronously, so the test waits for it before typing.
        StandIn.idleUntil(() -> preview.length() > 0);
        ((EditText) a.findViewById(R.id.activity_invite_teacher_name)).setText("张小雨");
        ((EditText) a.findViewById(R.id.activity_invite_teacher_phone)).setText("139000");
        // The check comes straight after setText, so typing the name must update the preview at
        // once.
        assertTrue(preview.getText().toString().startsWith("张小雨的家长邀请您开通班级空间"));
        a.findViewById(R.id.activity_invite_teacher_next).performClick();
        // The six-digit number 139000 is refused with this toast.
        assertEquals("手机号码有误，请重试", toast());
        ((EditText) a.findViewById(R.id.activity_invite_teacher_phone)).setText("13900000201");
        a.findViewById(R.id.activity_invite_teacher_next).performClick();
        // A valid number opens the next screen. Its intent must carry the phone number and exactly
        // the preview text as the SMS body.
        Intent sent = next(a).getIntent();
        assertEquals("13900000201", sent.getStringExtra(InviteTeacherContact.PHONE_NUMBER));
        assertEquals(preview.getText().toString(), sent.getStringExtra(InviteTeacherContact.SMS_CONTENT));
    }

    /** A class code seen by the camera opens the class, the child's details are filled in (applying waits until all are in), the application is sent once. */
    @Test
    public void joinsAClassFromAScannedCode() throws Exception {
        // FragmentAddClass is hosted in a plain FragmentActivity. executePendingTransactions
        // applies the commit now rather than on a later looper pass.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentAddClass()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        StandIn.idleUntil(() -> host.findViewById(R.id.frag_add_class_scan) != null);
        host.findViewById(R.id.frag_add_class_scan).performClick();
        // Tapping scan starts the capture screen, which is used below as a Camera.PreviewCallback.
        Activity capture = next(host);
        // Encodes the class-join link as a 300×300 QR matrix.
        BitMatrix m = new QRCodeWriter().encode("http://www.schoolqr.example/joinClass?classId=101&createUserId=201", BarcodeFormat.QR_CODE, 300, 300);
        // A 640×480 grey frame with one byte per pixel, row by row.
        byte[] frame = new byte[640 * 480];
        for (int i = 0; i < frame.length; i++) {
            // Index i gives column i%640 and row i/640. Shifting by 170 and 90 centres the 300×300
            // code, since (640-300)/2 = 170 and (480-300)/2 = 90. For example, i = 90*640+170 =
            // 57770 gives x = 0 and y = 0, the code's top-left module.
            int x = i % 640 - 170, y = i / 640 - 90;
            // Dark modules become 0 and everything else, including the margin around the code,
            // becomes 0xff.
            frame[i] = (byte) (x >= 0 && y >= 0 && x < 300 && y < 300 && m.get(x, y) ? 0 : 0xff);
        }
        ((Camera.PreviewCallback) capture).onPreviewFrame(frame, Camera.open());
        Activity info = next(capture);
        assertEquals(GetInfoActivity.class, info.getClass());
        TextView cls = (TextView) info.findViewById(R.id.activity_get_info_class);
        // The class details load after the screen opens, so the test waits for the class name
        // first.
        StandIn.idleUntil(() -> cls.length() > 0);
        assertEquals("小一班", cls.getText().toString());
        assertEquals("班主任老师：王老师", ((TextView) info.findViewById(R.id.activity_get_info_teacher)).getText().toString());
        assertEquals("阳光幼儿园", ((TextView) info.findViewById(R.id.activity_get_info_school)).getText().toString());
        Views.byText(info.getWindow().getDecorView(), "下一步").performClick();
        Activity write = next(info);
        // Next stays disabled until name, sex and relation are all set.
        assertFalse(write.findViewById(R.id.activity_write_info_next).isEnabled());
        ((EditText) write.findViewById(R.id.activity_write_info_name)).setText("张小雨");
        write.findViewById(R.id.activity_write_info_sex).performClick();
        // The sex picker opens as a dialog, which may appear later.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Views.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女孩").performClick();
        write.findViewById(R.id.activity_write_info_relative).performClick();
        Activity relation = next(write);
        ListView list = (ListView) relation.findViewById(R.id.lv_member);
        // The relation list is filled asynchronously, so the search waits until it holds more than
        // two entries.
        StandIn.idleUntil(() -> list.getAdapter().getCount() > 2);
        ListAdapter la = list.getAdapter();
        // The row is built through the adapter and clicked. Its click fills the relation field on
        // the form screen, as the next assertion checks.
        for (int i = 0; i < la.getCount(); i++) {
            if ("妈妈".equals(la.getItem(i))) {
                la.getView(i, null, list).performClick();
            }
        }
        assertEquals("孩子妈妈", ((TextView) write.findViewById(R.id.activity_write_info_relative)).getText().toString());
        assertTrue(write.findViewById(R.id.activity_write_info_next).isEnabled());
        Views.byText(write.getWindow().getDecorView(), "申请加入").performClick();
        // Applying opens the success screen, whose intent carries the class name.
        Activity done = next(write);
        assertEquals(AddClassSuccessActivity.class, done.getClass());
        assertEquals("小一班", done.getIntent().getStringExtra("className"));
        // A second tap on the same form gets the already-submitted toast.
        Views.byText(write.getWindow().getDecorView(), "申请加入").performClick();
        assertEquals("您已提交过申请，请等待老师审核", toast());
    }

    @Test
    public void anUnknownClassShowsTheServersMessage() throws Exception {
        Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("yxy://www.schoolqr.example/joinClass?classId=999&createUserId=201"));
        Robolectric.buildActivity(GetInfoActivity.class, scan).setup();
        assertEquals("班级不存在", toast());
    }
}
