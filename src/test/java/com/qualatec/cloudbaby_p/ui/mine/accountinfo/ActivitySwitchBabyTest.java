/*
 * Logs in an account with two children, opens ActivitySwitchBaby and checks the list: two rows,
 * the current child checked and the other child's birthday shown. Tapping the other child's name
 * must finish the screen and restart ActivityMainTab. After the switch, the client's account data
 * and the server's token map must both name the new child's user id.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchBabyTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Views.login drops accounts stored by earlier tests, so the list shows only this
        // account's children.
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    // Both children listed, the current one checked; tapping the other switches and restarts the main screen
    @Test
    public void switchesTheChild() throws Exception {
        Activity a = Robolectric.buildActivity(ActivitySwitchBaby.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySwitchBaby.class)).setup().get();
        ListView l = a.findViewById(R.id.lv_children);
        // Populating creates the row views read with getChildAt below.
        shadowOf(l).populateItems();
        assertEquals(2, l.getAdapter().getCount());
        // The first row is the current child, and only it shows the check.
        assertEquals(View.VISIBLE, l.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        assertEquals("2011-09-03", ((TextView) l.getChildAt(1).findViewById(R.id.tv_birthday)).getText().toString());
        // Tapping the second child's name is what switches.
        Views.click(l, "张小山");
        StandIn.idleUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityMainTab.class.getName(), next.getComponent().getClassName());
        // The client now holds the second child's user id and name.
        assertEquals(5002, AccountManager.getInstance().getUserId());
        assertEquals("张小山", AccountManager.getInstance().getFamilyName());
        // The server's token map for the token the client now holds names the same user, so the
        // two sides agree after the switch.
        assertEquals(5002, server.tokens.get(AccountManager.getInstance().getToken()).userId);
    }
}
