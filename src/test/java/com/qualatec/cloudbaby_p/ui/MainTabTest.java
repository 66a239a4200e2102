package com.qualatec.cloudbaby_p.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.addclass.FragmentAddClass;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeFragment;
import com.qualatec.cloudbaby_p.ui.mine.ActivityMessagesCollect;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivitySwitchBaby;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivityUserInfo;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity;
import com.qualatec.cloudbaby_p.ui.mine.setting.settings.ActivityGeneralSetting;
import com.qualatec.cloudbaby_p.ui.parental.home.ParentalHomeFragment;
import com.qualatec.cloudbaby_p.ui.parental.myvip.MyVipActivity;
import com.qualatec.cloudbaby_p.ui.parental.news.collection.MyCollectionActivity;
import com.qualatec.cloudbaby_p.ui.trouble.FragmentTrouble;
import com.qualatec.cloudbaby_p.ui.trouble.calendar.ActivityStudyCalendar;
import com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide.ActivityKidsGuideList;
import com.qualatec.cloudbaby_p.ui.trouble.course.learned.ActivityCourseList;
import com.qualatec.cloudbaby_p.ui.trouble.performance.PerformanceActivity;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StandInServer;
import me.tangke.slidemenu.SlideMenu;

/** The main screen: tabs by account type, tab switching, slide-menu items, start-up requests. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    private StandInServer server;
    /**
     * The screen under test; each call to open replaces it.
     */
    private ActivityMainTab a;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The login comes first, so the account is already set in AccountManager when the activity is
     * built. The storage permission is granted before setup.
     */
    private void open(String account, String password) throws Exception {
        StandIn.login(account, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
        // Always waits the full second, because the condition depends only on the clock; during
        // that time the looper runs and network replies are delivered.
        long end = System.currentTimeMillis() + 1000;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idles the looper so fragment changes caused by the click take effect before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Returns the first of the four tagged fragments that exists and is not hidden, in this tag
     * order, or null if there is none.
     */
    private Fragment shown() {
        for (String tag : new String[]{"tagTrouble", "tagConnect", "addClass", "tagParental"}) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given text exactly;
     * the first match wins.
     */
    private View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row showing the text (or the view itself), returns the screen it started. */
    private Class<?> tap(Object what) throws Exception {
        // An Integer is looked up as a view id; anything else is taken as the text of a label.
        View v = what instanceof Integer ? a.findViewById((Integer) what) : withText(a.getWindow().getDecorView(), (String) what);
        // The label itself usually has no click listener, so the search climbs to the nearest
        // ancestor row that does.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Null when the tap started no activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void tabsFollowTheAccountType() throws Exception {
        open("13800000001", "123456");
        assertEquals(View.VISIBLE, vis(R.id.ll_tab_trouble));
        assertEquals(View.VISIBLE, vis(R.id.ll_tab_connect));
        assertEquals(View.VISIBLE, vis(R.id.ll_tab_parental));
        assertEquals(View.GONE, vis(R.id.ll_tab_addclass));
        assertEquals(View.VISIBLE, vis(R.id.menu_integral_rl));
        assertEquals(View.GONE, vis(R.id.menu_time_card_rl));
        assertTrue(shown() instanceof FragmentTrouble);
        a.finish();
        // The first user of this account is changed on the server before logging in; the checks
        // below show that this account then gets the add-class tab in place of the trouble and
        // connect tabs.
        server.data.account("13800000003").users.get(0).source = 1;
        open("13800000003", "abc123");
        assertEquals(View.GONE, vis(R.id.ll_tab_trouble));
        assertEquals(View.GONE, vis(R.id.ll_tab_connect));
        assertEquals(View.VISIBLE, vis(R.id.ll_tab_addclass));
        assertEquals(View.GONE, vis(R.id.menu_family_members_rl));
        assertEquals(View.GONE, vis(R.id.tv_age));
        assertTrue(shown() instanceof FragmentAddClass);
        // getGlobalVisibleRect returns true only if some part of the view is visible on screen, so
        // each of the three buttons must actually be shown.
        for (int id : new int[]{R.id.frag_add_class_invite, R.id.frag_add_class_apply, R.id.frag_add_class_scan}) {
            assertTrue(a.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void tabsSwitchTheirPages() throws Exception {
        open("13800000001", "123456");
        click(R.id.ll_tab_connect);
        assertTrue(shown() instanceof CommunicateHomeFragment);
        click(R.id.ll_tab_parental);
        assertTrue(shown() instanceof ParentalHomeFragment);
        click(R.id.ll_tab_trouble);
        assertTrue(shown() instanceof FragmentTrouble);
        View cell = a.findViewById(R.id.tv_tab_happiness); // a tap on the cell's corner, off the label
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // A down and then an up event, 4 px inside the cell's top-left corner in window
        // coordinates, make up a tap that misses the label.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 4, at[1] + 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        open("13800000001", "123456");
        SlideMenu menu = (SlideMenu) a.findViewById(R.id.slideMenu);
        // Tapping the avatar in the header opens the slide menu.
        a.findViewById(R.id.iv_headPortrait).performClick();
        assertTrue(menu.isOpen());
        assertEquals("张小雨", text(R.id.menu_family_ame_tv));
        // Each pair is either a view id or a visible label, followed by the screen its tap should
        // start. The taps run in this order on the same activity.
        Object[][] items = {{R.id.menu_avatar_iv, ActivityUserInfo.class}, {"切换", ActivitySwitchBaby.class},
                {"家庭成员", FamilyMembersActivity.class}, {"邀请家人", SelectRelationActivity.class},
                {"我的消息", ActivityMessagesCollect.class}, {"宝贝积分", BabyIntegralActivity.class},
                {"开通会员", MyVipActivity.class}, {"我的收藏", MyCollectionActivity.class}, {"阅读报告", WebActivity.class},
                {"设置", ActivityGeneralSetting.class}, {R.id.iv_download, ActivityDownloadManager.class},
                {"学习日历", ActivityStudyCalendar.class}, {"班级表现", PerformanceActivity.class},
                {"育儿指导", ActivityKidsGuideList.class}, {"课程", ActivityCourseList.class}};
        for (Object[] item : items) {
            assertEquals(item[1], tap(item[0]));
        }
        // This row starts no activity; it shows a dialog instead, which is checked by its title.
        assertNull(tap("家长锁"));
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("每天使用时长", shadowOf(lock).getTitle().toString());
    }

    @Test
    public void startUpRequestsFillTheScreen() throws Exception {
        open("13800000001", "123456");
        StandIn.idleUntil(() -> FamilyMemberManager.getFamilyMembers().size() == 2 && text(R.id.menu_integral_tv).equals("128"));
        assertEquals("128", text(R.id.menu_integral_tv));
        assertEquals(View.VISIBLE, vis(R.id.menu_switch_role_tv));
        assertEquals(View.GONE, vis(R.id.menu_join_class_status_tv));
        assertEquals(2, FamilyMemberManager.getFamilyMembers().size());
        assertNotNull(CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_HOME));
        // Reads which drawable was set on the icon by its resource id.
        assertEquals(R.drawable.babystore_vip_no, shadowOf(((ImageView) a.findViewById(R.id.iv_security)).getDrawable()).getCreatedFromResId());
        a.finish();
        open("13800000003", "abc123");
        // For the second account, the test waits until the join-class status row becomes visible.
        StandIn.idleUntil(() -> vis(R.id.menu_join_class_status_tv) == View.VISIBLE);
        assertEquals("2个入班申请 待审核", text(R.id.menu_join_class_status_tv));
        // INVISIBLE rather than GONE, so the view still takes up its space.
        assertEquals(View.INVISIBLE, vis(R.id.menu_switch_role_tv));
    }
}
