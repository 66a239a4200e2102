package com.qualatec.cloudbaby_p;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_p.ui.happiness.read.ReadBookTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import backend.StandInServer;
import me.tangke.slidemenu.SlideMenu;

/**
 * The start command: the stand-in backend, the app's server setting pointed at it, the Application and the launcher
 * activity from the manifest, then the app's own navigation; each screen to target/screens as PNG and view dump.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    private final File base = new File(System.getProperty("project.basedir", "."));
    private final File out = new File(base, "target/screens");
    private final String account = System.getProperty("account", "");
    private final String password = System.getProperty("password", "");
    private Application app;
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("backend.port", 0), new File(base, "stubs/backend/data.json"));
        try {
            // the setting as the app stores it (SharedPreferencesUtils' file), written before the Application starts
            File prefs = new File(RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("com.qualatec.cloudbaby_p-dataDir").toFile(), "shared_prefs/share_data.xml");
            prefs.getParentFile().mkdirs();
            String url = "http://127.0.0.1:" + server.port() + "/services/provider/handler";
            Files.write(prefs.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n<string name=\""
                    + NetConfig.NET_ENV_KEY + "\">" + url + "</string>\n</map>\n").getBytes(UTF_8));
            app = RuntimeEnvironment.getApplication();
            ReadBookTest.network(ConnectivityManager.TYPE_WIFI, "WIFI"); // what a phone has: an active Wi-Fi network
            assertEquals(url, SharedPreferencesUtils.getParam(app, NetConfig.NET_ENV_KEY, ""));
            out.mkdirs();
            for (File f : out.listFiles()) {
                f.delete();
            }
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> last = null;
            for (int i = 0; next != null && i < 12; i++) {
                ComponentName cn = next.resolveActivity(app.getPackageManager());
                if (cn == null) {
                    break;
                }
                if (last != null) {
                    last.pause();
                }
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(cn.getClassName()).asSubclass(Activity.class), next).setup();
                if (last != null && last.stop().get().isFinishing()) {
                    last.destroy();
                }
                last = c;
                next = idle(5);
                shoot(c.get());
                if (next == null || next.resolveActivity(app.getPackageManager()) == null) {
                    act(c.get());
                    next = idle(20);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * What a user does on the screen: pages through the intro and enters, logs in, or on the main screen taps each tab
     * that the account has (each must settle; the parental tab on both its pages), opens the slide menu, closes it and taps 快乐, which opens its page.
     */
    private void act(Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        if (name.equals("IntroduceActivity")) {
            ViewPager pager = (ViewPager) view(a, "pager");
            for (int p = 1; p < pager.getAdapter().getCount(); p++) {
                pager.setCurrentItem(p, false);
                idle(5);
                shoot(a);
            }
            view(a, "btn_enter").performClick();
        } else if (name.equals("ActivityLoginYbb") && !account.isEmpty()) {
            ((TextView) view(a, "edit_login_username")).setText(account);
            ((TextView) view(a, "edit_login_password")).setText(password);
            View agree = view(a, "cb_agreement_confirm");
            if (agree instanceof CheckBox && !((CheckBox) agree).isChecked()) {
                agree.performClick();
            }
            view(a, "btn_login").performClick();
        } else if (name.equals("ActivityMainTab")) {
            for (String tab : new String[] {"ll_tab_connect", "ll_tab_addclass", "ll_tab_parental", "ll_tab_trouble"}) {
                if (view(a, tab).getVisibility() == View.VISIBLE) {
                    view(a, tab).performClick();
                    settle(a, "-" + tab.substring(7));
                    if (tab.equals("ll_tab_parental")) { // its second page: the expert courses
                        ((ViewPager) view(a, "parental_home_vp")).setCurrentItem(1, false);
                        settle(a, "-parental-courses");
                    }
                }
            }
            view(a, "iv_headPortrait").performClick();
            idle(5);
            shoot(a, "-menu");
            ((SlideMenu) view(a, "slideMenu")).close(false);
            view(a, "ll_tab_happiness").performClick();
        }
    }

    /** Idles until quiet, which a screen laid out again on every frame never is, then writes the screen. */
    private void settle(Activity a, String what) throws Exception {
        idle(5);
        assertTrue(what + " settles", shadowOf(Looper.getMainLooper()).isIdle());
        shoot(a, what);
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * Idles the main looper, its clock 100 ms a round, until an activity is started (returned), or it stayed quiet
     * (nothing posted from other threads, no Volley request or image load running) for the given rounds, or 60 s passed.
     */
    private Intent idle(int rounds) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; quiet < rounds && System.currentTimeMillis() < end; ) {
            looper.idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            quiet = looper.isIdle() && !loading() ? quiet + 1 : 0;
        }
        return null;
    }

    private static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.android.volley.") && t.getState() != Thread.State.WAITING
                    || t.getName().startsWith("uil-pool") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Writes NN-Activity[-what].png (the window drawn) and .txt (the visible views: class, id, text). */
    private void shoot(Activity a, String... what) throws Exception {
        View decor = a.getWindow().getDecorView();
        String name = String.format("%02d-%s%s", ++shots, a.getClass().getSimpleName(), String.join("", what));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap)); // a device's first frame: a tab strip loads its tabs as it draws, then lays them out
        shadowOf(Looper.getMainLooper()).idle();
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder text = new StringBuilder();
        dump(decor, "", text);
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(UTF_8));
        System.out.println("screen " + name);
    }

    private static void dump(View v, String indent, StringBuilder text) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        text.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                text.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                text.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            text.append(" \"").append(((TextView) v).getText()).append('"');
        }
        text.append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent + "  ", text);
        }
    }
}
