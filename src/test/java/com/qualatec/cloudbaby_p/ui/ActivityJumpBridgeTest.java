package com.qualatec.cloudbaby_p.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityJumpBridgeTest {

    /**
     * Runs the bridge through its full setup with a VIEW intent. The bridge is returned so the
     * test can read the intent it started and whether it is finishing.
     */
    private static Activity open(String uri) {
        return Robolectric.buildActivity(ActivityJumpBridge.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    // The host names the screen (".x" under the app's ui package), the query becomes extras, numbers as numbers
    @Test
    public void opensTheNamedScreen() {
        Activity a = open("cloudbaby://.mine.babyintegral.BabyIntegralActivity?userId=5001&from=push&empty=");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BabyIntegralActivity.class.getName(), i.getComponent().getClassName());
        // The number 5001 arrives as a long extra, not as a string.
        assertEquals(5001L, i.getLongExtra("userId", 0));
        assertEquals("push", i.getStringExtra("from"));
        // An empty query value is kept as an empty string, not dropped.
        assertEquals("", i.getStringExtra("empty"));
        assertTrue(a.isFinishing());
        // 3000000001 is above Integer.MAX_VALUE (2147483647), and it must still come through whole
        // as a long.
        a = open("cloudbaby://.mine.babyintegral.BabyIntegralActivity?userId=3000000001"); // past an int
        assertEquals(3000000001L, shadowOf(a).getNextStartedActivity().getLongExtra("userId", 0));
        // A fully qualified class name as the host also works, without the leading dot.
        a = open("cloudbaby://com.qualatec.cloudbaby_p.ui.ActivityMainTab");
        assertEquals(ActivityMainTab.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // An unknown screen starts nothing, and the bridge still finishes.
        a = open("cloudbaby://.NoSuchScreen?id=1");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
