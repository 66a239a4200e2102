package com.qualatec.cloudbaby_p.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.iyaya.data.GlobalDatabaseHelper;

import org.robolectric.shadows.ShadowDialog;

/** Test support: finds a shown text and clicks it the way a user taps it. */
public final class Views {

    private Views() {
    }

    /** Logs in alone: stored accounts of earlier tests (the database helper outlives a test) are dropped first. */
    public static void login(String account, String password) throws Exception {
        logout();
        StandIn.login(account, password);
    }

    public static void logout() throws Exception {
        GlobalDatabaseHelper.getHelper().getAccountInfoBeanDao().deleteBuilder().delete();
        AccountManager.getInstance().logout();
    }

    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The list row that holds the view showing text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the view showing text, or the nearest parent that takes clicks. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks text in the dialog shown last. */
    public static void clickInDialog(String text) {
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
