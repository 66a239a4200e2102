/*
 * Robolectric tests of MyVipActivity, which the open helper builds with an ActivateInfo passed as
 * an intent extra. Before each test the server is started and the user logged in, and after it the
 * server is stopped. The first test sends GetHomePageReq, checks that the reply's ActivateInfo is
 * not activated, and opens the screen with it to check the panel and its buttons. The second
 * builds an ActivateInfo by hand with two terms listed out of order and checks the grid's order.
 */
package com.qualatec.cloudbaby_p.ui.parental.myvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.parental.Views;
import com.qualatec.cloudbaby_p.ui.parental.band.CardActivateActivity;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.ActivateInfo;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageReq;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;
import com.qualatec.ybb.thrift.family.parentschool.TermInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyVipActivityTest {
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

    private MyVipActivity open(ActivateInfo info) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
        i.putExtra(MyVipActivity.EXTRA_ACTIVATEINFO, info);
        return Robolectric.buildActivity(MyVipActivity.class, i).setup().get();
    }

    /** No term on the stand-in: the not-activated panel; paying answers unpaid; activating opens the card screen. */
    @Test
    public void showsTheNotActivatedPanel() throws Exception {
        // A one-element array lets the anonymous callback hand back the reply, since an inner
        // class may only capture effectively final locals.
        GetHomePageRsp[] home = new GetHomePageRsp[1];
        RequestUtil.sendRequest(new GetHomePageReq(), new SimpleResponseAdapter<GetHomePageRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetHomePageRsp> request, GetHomePageRsp response) {
                home[0] = response;
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                // An error reply fails the test here instead of leaving home[0] null for the wait
                // below.
                throw new AssertionError(msg);
            }
        }, null);
        StandIn.idleUntil(() -> home[0] != null);
        assertFalse(home[0].getActivateInfo().isActivate);
        MyVipActivity a = open(home[0].getActivateInfo());
        // A reply that is not activated shows the not-activated panel and hides the term grid.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_parenting_vip_not_activate).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fragment_parenting_vip_gridview).getVisibility());
        // Clicking "开通VIP" leaves the not-activated panel on screen with its "您还没有开通VIP" text, as
        // the next lines check.
        Views.byText(a.getWindow().getDecorView(), "开通VIP").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_parenting_vip_not_activate).getVisibility());
        assertNotNull(Views.byText(a.findViewById(R.id.fragment_parenting_vip_not_activate), "您还没有开通VIP"));
        Views.byText(a.getWindow().getDecorView(), "激活课程卡").performClick();
        // "激活课程卡" opens the card activation screen.
        assertEquals(CardActivateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Terms (set here by the test) show in the grid, lowest first. */
    @Test
    public void showsTermsSorted() throws Exception {
        // Both lists give term 2 before term 1, and both terms share the same last value, so the
        // grid's order can only come from sorting on the term.
        ActivateInfo info = new ActivateInfo(true, Arrays.asList("2", "1"),
                Arrays.asList(new TermInfo(2, 1, "第二学期", 1900000000L), new TermInfo(1, 1, "第一学期", 1900000000L)));
        GridView grid = (GridView) open(info).findViewById(R.id.fragment_parenting_vip_gridview);
        StandIn.idleUntil(() -> true);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is term 1 even though it was listed second.
        assertEquals(1, ((TermInfo) grid.getAdapter().getItem(0)).getTerm());
    }
}
