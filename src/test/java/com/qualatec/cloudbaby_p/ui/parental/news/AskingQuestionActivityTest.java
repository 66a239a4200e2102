/*
 * Robolectric test of the question screen against a StandInServer that is started and logged into
 * before the test and stopped after it. Text is typed into the input field and tv_right is clicked
 * twice, once with text that is too short and once with a longer question. The short text must
 * raise the screen's toast and leave it open, and the long one must close it with a success toast.
 */
package com.qualatec.cloudbaby_p.ui.parental.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.parental.news.question.AskingQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AskingQuestionActivityTest {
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

    /** A short question is refused with the screen's message; a long one is posted and the screen closes. */
    @Test
    public void asksAnExpert() throws Exception {
        AskingQuestionActivity a = Robolectric.buildActivity(AskingQuestionActivity.class).setup().get();
        EditText input = (EditText) a.findViewById(R.id.input);
        // This question is 6 characters long, under the 10 that the message asks for.
        input.setText("孩子不爱吃饭");
        a.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提问内容至少要10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // This one is 19 characters long with its punctuation, so it passes the 10-character rule.
        input.setText("孩子三岁了，每天晚饭只吃几口，怎么办？");
        a.findViewById(R.id.tv_right).performClick();
        // Waiting on isFinishing covers the reply arriving later than the click.
        StandIn.idleUntil(a::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
