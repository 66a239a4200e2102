/*
 * Tests the family member list, removing a member through a swipe menu, and inviting one through
 * relation choice, phone entry and a success screen. members() opens the list and waits until the
 * master's row appears, so rows() counts loaded data and not an empty list. rows() leaves out
 * header and footer views, which ListView.getCount includes. swipe() feeds the list a leftward
 * drag to open its popup menu and then taps a button by its label. Several checks open a fresh
 * list afterwards to confirm that the server kept the removal or the invite.
 */
package com.qualatec.cloudbaby_p.ui.mine.family;

import static com.qualatec.cloudbaby_p.ui.mine.Views.click;
import static com.qualatec.cloudbaby_p.ui.mine.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.mine.Views;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.sendinvite.SendInviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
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

    private Activity members() throws Exception {
        Activity a = Robolectric.buildActivity(FamilyMembersActivity.class, new Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity.class)).setup().get();
        // The master's row label marks the end of the asynchronous load.
        StandIn.idleUntil(() -> find(a.getWindow().getDecorView(), "妈妈(主帐号)") != null);
        return a;
    }

    private static int rows(Activity a) {
        ListView l = a.findViewById(R.id.listview_members);
        // For example, with one header, one footer and two members, getCount is 4 and rows returns
        // 2.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Swipes the row showing text to the left and taps the menu's button. */
    private static void swipe(Activity a, String row, String button) {
        // Finds the row anywhere in the window by the text it shows.
        View r = Views.row(a.getWindow().getDecorView(), row);
        ListView l = a.findViewById(R.id.listview_members);
        // The drag starts 10 px inside the list's right edge at the row's vertical middle and ends
        // at x 10, crossing almost the whole width.
        float y = r.getTop() + r.getHeight() / 2f, x = l.getWidth() - 10;
        // Both events share the down time t, and the move is stamped 50 ms later, so the list
        // reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        // The swipe menu appears in a popup window, so the button is searched for in that popup's
        // content view.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), button);
    }

    // Members listed with their labels; the master can't be removed; a removed member is gone from the next list
    @Test
    public void removesAMember() throws Exception {
        Activity a = members();
        assertEquals(2, rows(a));
        // The phone label sits in the same row as the relation label and is shown masked.
        assertEquals("138****0002", ((android.widget.TextView) ((View) find(a.getWindow().getDecorView(), "爸爸").getParent()).findViewById(R.id.tv_phone_number)).getText().toString());
        swipe(a, "妈妈(主帐号)", "移除");
        // Removing the master only shows a toast; no confirmation dialog follows.
        assertEquals("主账号不能移除", ShadowToast.getTextOfLatestToast());
        swipe(a, "爸爸", "移除");
        // The removal is confirmed in a dialog, and the list shrinks only after the server
        // answers.
        Views.clickInDialog("移除");
        StandIn.idleUntil(() -> rows(a) == 1);
        assertEquals(1, rows(a));
        // A newly opened list loads from the server again, so a count of 1 shows the removal was
        // stored.
        assertEquals(1, rows(members()));
    }

    // A member who is not the master gets no invite footer
    @Test
    public void onlyTheMasterInvites() throws Exception {
        // Replaces the master log-in made in start() with the second account.
        Views.login("13800000002", "123456");
        Activity a = Robolectric.buildActivity(FamilyMembersActivity.class, new Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity.class)).setup().get();
        StandIn.idleUntil(() -> find(a.getWindow().getDecorView(), "爸爸(我)") != null);
        // Null means no view in the window carries the invite label.
        assertNull(find(a.getWindow().getDecorView(), "邀请家人"));
    }

    // Relation (taken ones disabled) -> phone (format and already-invited checks) -> success with the first password, shared by message
    @Test
    public void invitesAMember() throws Exception {
        Activity a = members();
        click(a, "邀请家人");
        // The relation chooser is built from the intent the list started.
        Activity r = Robolectric.buildActivity(SelectRelationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> find(r.getWindow().getDecorView(), "奶奶") != null);
        // A relation already held by another member is disabled.
        assertFalse(Views.row(r.getWindow().getDecorView(), "爸爸").isEnabled());
        click(r, "奶奶");
        Activity s = Robolectric.buildActivity(SendInviteActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        EditText phone = s.findViewById(R.id.edit_auth_phoneNumber);
        // With only ten digits the send button stays disabled.
        phone.setText("1390000000");
        assertFalse(s.findViewById(R.id.btn_send_invite).isEnabled());
        // An eleven-digit number with a wrong format and the number of an existing member each get
        // their own toast on send.
        for (String[] c : new String[][]{{"23900000009", "手机号码格式不正确,请重新输入~"}, {"13800000002", "该手机号已被邀请~"}}) {
            phone.setText(c[0]);
            s.findViewById(R.id.btn_send_invite).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        phone.setText("13900000009");
        s.findViewById(R.id.btn_send_invite).performClick();
        // On success the invite screen finishes and starts the success screen.
        StandIn.idleUntil(s::isFinishing);
        Intent i = shadowOf(s).getNextStartedActivity();
        Activity ok = Robolectric.buildActivity(ActivityInviteSuccess.class, i).setup().get();
        assertEquals("13900000009", Views.text(ok, R.id.tv_user_phone));
        // The password label holds the same masked text as the inviting account's phone.
        assertEquals("138****0001", Views.text(ok, R.id.tv_user_pwd));
        ok.findViewById(R.id.iv_msg).performClick();
        // The message icon starts a send-to intent to share the details.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(ok).getNextStartedActivity().getAction());
        // The list now holds three members, and the new one carries the pending-activation suffix.
        assertEquals(3, rows(members()));
        assertEquals("奶奶(待激活)", find(members().getWindow().getDecorView(), "奶奶(待激活)").getText().toString());
    }
}
