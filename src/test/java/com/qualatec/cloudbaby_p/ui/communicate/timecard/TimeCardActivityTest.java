/*
 * Tests the time-card screen. open() waits until the edit panel and the show panel differ in
 * visibility, so that exactly one of them is in use. The tests type a card number twice and check
 * its grouping, when the confirm button is enabled, the mismatch and already-bound toasts, and
 * that a new activity still shows a saved card. A last test uploads a face photo through the album
 * picker.
 */
package com.qualatec.cloudbaby_p.ui.communicate.timecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.module.common.AlbumActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimeCardActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TimeCardActivity open() throws Exception {
        TimeCardActivity a = Robolectric.buildActivity(TimeCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimeCardActivity.class)).setup().get();
        View edit = a.findViewById(R.id.activity_time_card_edit_ll), show = a.findViewById(R.id.activity_time_card_show_ll);
        // This checks only that the two visibilities differ, so one panel is shown and the other
        // is not.
        StandIn.idleUntil(() -> edit.getVisibility() != show.getVisibility());
        return a;
    }

    @Test
    public void bindsACardAfterTheChecks() throws Exception {
        TimeCardActivity a = open();
        assertEquals("张小雨", ((TextView) a.findViewById(R.id.activity_time_card_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_time_card_edit_ll).getVisibility());
        EditText card = a.findViewById(R.id.activity_time_card_digit), again = a.findViewById(R.id.activity_time_card_digit_again);
        TextView sure = a.findViewById(R.id.activity_time_card_sure);
        card.setText("12345678");
        // The field groups digits in fours: "12345678" shows as "1234 5678".
        assertEquals("1234 5678", card.getText().toString());
        // Confirm stays disabled while the second field is empty.
        assertFalse(sure.isEnabled());
        again.setText("12345679");
        // Confirm is enabled even when the two numbers differ. The mismatch is caught on click
        // with the 两次输入卡号不一致 toast.
        assertTrue(sure.isEnabled());
        sure.performClick();
        assertEquals("两次输入卡号不一致", ShadowToast.getTextOfLatestToast());

        again.setText("12345678");
        sure.performClick();
        StandIn.idleUntil(() -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_time_card_show_ll).getVisibility());
        // The shown card number ends with a trailing space: "1234 5678 ".
        assertEquals("1234 5678 ", ((TextView) a.findViewById(R.id.activity_time_card_digit_show)).getText().toString());

        // A new activity loads the bound card from the server, so it opens on the show panel.
        TimeCardActivity b = open();
        assertEquals(View.VISIBLE, b.findViewById(R.id.activity_time_card_show_ll).getVisibility());
        assertEquals("1234 5678 ", ((TextView) b.findViewById(R.id.activity_time_card_digit_show)).getText().toString());
    }

    @Test
    public void aCardOfAnotherChildIsRefused() throws Exception {
        // The second account binds card 5555 first. After switching back to the first account, the
        // same card must be refused, so the order of the logins matters.
        StandIn.login("13800000003", "abc123");
        TimeCardActivity a = open();
        ((EditText) a.findViewById(R.id.activity_time_card_digit)).setText("5555");
        ((EditText) a.findViewById(R.id.activity_time_card_digit_again)).setText("5555");
        a.findViewById(R.id.activity_time_card_sure).performClick();
        StandIn.idleUntil(() -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.login("13800000001", "123456");
        TimeCardActivity b = open();
        ((EditText) b.findViewById(R.id.activity_time_card_digit)).setText("5555");
        ((EditText) b.findViewById(R.id.activity_time_card_digit_again)).setText("5555");
        b.findViewById(R.id.activity_time_card_sure).performClick();
        StandIn.idleUntil(() -> "该卡已被其他宝宝绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该卡已被其他宝宝绑定", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays on the edit panel.
        assertEquals(View.VISIBLE, b.findViewById(R.id.activity_time_card_edit_ll).getVisibility());
    }

    @Test
    public void uploadsAFacePhoto() throws Exception {
        // openFace is set to 1 before open() so the activity is built with the face option on.
        GlobalConfig.openFace = 1;
        TimeCardActivity a = open();
        a.findViewById(R.id.face_register).performClick();
        // The face button starts AlbumActivity for a result, and that request's intent is kept for
        // the pick.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "face.jpg");
        // A 64×64 bitmap is written as a JPEG at quality 90 to the cache directory, to serve as
        // the chosen photo.
        Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo file goes back with the album request's intent, and the upload then ends with
        // the 上传完成！ toast.
        StandIn.pickInAlbum(a, pick, photo);
        StandIn.idleUntil(() -> "上传完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传完成！", ShadowToast.getTextOfLatestToast());
    }
}
