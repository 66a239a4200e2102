/*
 * Drives ActivitySplashScreen and IntroduceActivity and reads which screen each one started. The
 * first-launch flag in SharedPreferences, together with a stored login, decides between the intro,
 * the login screen and the main screen. A pushType extra on the splash intent selects a target
 * screen.
 */
package com.qualatec.cloudbaby_p.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RecordListAcivity;
import com.qualatec.cloudbaby_p.ui.iyaya.IntroduceActivity;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.StandInServer;

/** Start routing and the intro pager. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the splash with the given intent and advances the main looper's clock by 600 ms, so
     * that delayed routing runs. It then requires the splash to have finished and returns the
     * screen it started.
     */
    private Class<?> launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
        return next();
    }

    /**
     * Reads the application's queue of started activities, so it sees starts made by either the
     * splash or the intro.
     */
    private Class<?> next() {
        try {
            return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The intro has four pages. The pager jumps to the last page without animation, and then the
     * enter button there is pressed.
     */
    private Class<?> enterFromIntro() {
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.btn_enter).performClick();
        assertTrue(intro.isFinishing());
        return next();
    }

    @Test
    public void firstLaunchShowsTheIntroOnceThenLogIn() {
        // Uses a null intent on fresh preferences, so this counts as the first launch. That launch
        // must lead to the intro and clear the flag.
        assertEquals(IntroduceActivity.class, launch(null));
        assertFalse((Boolean) SharedPreferencesUtils.getParam(app, "isFirstLaunch", true));
        assertEquals(ActivityLoginYbb.class, enterFromIntro());
        // The second launch skips the intro; with no login stored, it goes to the login screen.
        assertEquals(ActivityLoginYbb.class, launch(null));
    }

    @Test
    public void storedLogInOpensTheMainScreenOrThePushTarget() throws Exception {
        // With a stored login, leaving the intro leads to the main screen instead of the login
        // screen.
        StandIn.login("13800000001", "123456");
        assertEquals(ActivityMainTab.class, enterFromIntro());
        // The flag is cleared directly here, because launch() is the only path that sets it.
        SharedPreferencesUtils.setParam(app, "isFirstLaunch", false);
        assertEquals(ActivityMainTab.class, launch(null));
        Class<?>[] targets = {ActivityMainTab.class, NoticeActivity.class, SignDetailActivity.class, RecordListAcivity.class};
        // pushType values 0 to 3 index into targets; 0 leads to the main screen.
        for (int type = 0; type < targets.length; type++) {
            assertEquals(targets[type], launch(new Intent(app, ActivitySplashScreen.class).putExtra("pushType", type)));
        }
    }
}
