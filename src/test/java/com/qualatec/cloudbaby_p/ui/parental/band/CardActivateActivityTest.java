/*
 * Robolectric tests of the card activation screen against a StandInServer that is started and
 * logged into before each test and stopped after it. The submit helper fills the card and password
 * fields, clicks the button found by its "激活" label, waits for a toast and returns that toast's
 * text. One test checks the refusal message, the grouping of the typed card number and that no
 * other screen starts. The other checks that the button is enabled only while both fields hold
 * text.
 */
package com.qualatec.cloudbaby_p.ui.parental.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
        // Clearing earlier toasts makes the wait below end only on a toast raised by this click,
        // not on one left over from before.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_cardnumber)).setText(card);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // Views.byText searches the whole window for the view labelled "激活", so this works however
        // the layout nests the button.
        Views.byText(a.getWindow().getDecorView(), "激活").performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stand-in refuses every card; the number is grouped by four as typed. */
    @Test
    public void everyCardIsRefused() throws Exception {
        assertEquals("卡号或密码错误，激活失败", submit("1234567890123456", "888888"));
        // The sixteen digits were set without spaces but read back as four groups of four, so the
        // field reformats text as it changes.
        assertEquals("1234 5678 9012 3456", ((EditText) a.findViewById(R.id.et_cardnumber)).getText().toString());
        // A refused card starts no activity, so the next started intent is null.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** 激活 waits for a card number and a password. */
    @Test
    public void activateNeedsCardAndPassword() {
        View b = Views.byText(a.getWindow().getDecorView(), "激活");
        assertFalse(b.isEnabled());
        ((EditText) a.findViewById(R.id.et_cardnumber)).setText("1234");
        assertFalse(b.isEnabled());
        ((EditText) a.findViewById(R.id.et_password)).setText("888888");
        assertTrue(b.isEnabled());
        ((EditText) a.findViewById(R.id.et_cardnumber)).setText("");
        assertFalse(b.isEnabled());
    }
}
