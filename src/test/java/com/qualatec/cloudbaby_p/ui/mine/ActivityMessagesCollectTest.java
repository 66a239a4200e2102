/*
 * Opens the message hub after logging in, checks that its four rows are empty, opens the assistant
 * row and waits for six notices, then returns to the hub and checks that its assistant row now
 * shows the newest notice. Rows are found by their shown text with the Views helpers.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMessagesCollectTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Views.login clears stored accounts first, so only this account is logged in.
        Views.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the content text of the row showing type; if no view shows that text, Views.row fails
     * on a null view.
     */
    private static String content(ListView l, String type) {
        return ((TextView) Views.row(l, type).findViewById(R.id.tv_message_content)).getText().toString();
    }

    // The hub's four kinds; the assistant's notices load, and the newest shows in the hub
    @Test
    public void hubAndAssistantNotices() throws Exception {
        // The controller is kept so the hub can be paused and resumed after the assistant loads.
        ActivityController<ActivityMessagesCollect> c = Robolectric.buildActivity(ActivityMessagesCollect.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMessagesCollect.class)).setup();
        ListView l = c.get().findViewById(R.id.lv_messages);
        // Populating creates the row views that Views.find searches.
        shadowOf(l).populateItems();
        for (String type : new String[]{"云宝贝助手", "通知", "班级圈", "聊天"}) {
            assertEquals("暂无新消息", content(l, type));
        }
        Views.click(l, "云宝贝助手");
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ActivityYbbAssist.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(ActivityYbbAssist.class, i).setup().get();
        // Lets delayed work run before polling for the notices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView n = a.findViewById(R.id.lv_assist_msg);
        // Only data rows count, so header and footer views are taken off the list count.
        StandIn.idleUntil(() -> n.getCount() - n.getHeaderViewsCount() - n.getFooterViewsCount() == 6);
        assertEquals(6, n.getCount() - n.getHeaderViewsCount() - n.getFooterViewsCount());
        shadowOf(n).populateItems();
        assertNotNull(Views.find(n, "积分小贴士"));
        // Pause and resume refresh the hub; the rows are populated again before reading them.
        c.pause().resume();
        shadowOf(l).populateItems();
        assertEquals("每天打开应用、阅读绘本、发布班级圈都能为宝贝赢得积分。", content(l, "云宝贝助手"));
        assertEquals("积分小贴士", ((TextView) Views.row(l, "云宝贝助手").findViewById(R.id.tv_message_from)).getText().toString());
    }
}
