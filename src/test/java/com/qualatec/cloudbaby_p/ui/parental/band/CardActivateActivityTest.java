package com.qualatec.cloudbaby_p.ui.parental.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.parental.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CardActivateActivityTest {
    private StandInServer server;
    private CardActivateActivity a;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
        a = Robolectric.buildActivity(CardActivateActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String submit(String card, String password) throws Exception {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_cardnumber)).setText(card);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        Views.byText(a.getWindow().getDecorView(), "激活").performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** J2: the stand-in refuses every card; the number is grouped by four as typed. */
    @Test
    public void everyCardIsRefused() throws Exception {
        assertEquals("卡号或密码错误，激活失败", submit("1234567890123456", "888888"));
        assertEquals("1234 5678 9012 3456", ((EditText) a.findViewById(R.id.et_cardnumber)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void checksCardThenPassword() throws Exception {
        assertEquals("请输入正确的卡号", submit("", "888888"));
        assertEquals("请输入密码", submit("1234", ""));
        assertEquals(false, a.findViewById(R.id.bt_submit).isEnabled());
    }
}
