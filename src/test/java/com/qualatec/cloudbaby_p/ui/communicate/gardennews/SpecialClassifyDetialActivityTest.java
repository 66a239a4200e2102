/*
 * Robolectric test of the campus news screen against a local StandInServer. It checks the first
 * page of rows, loads one more page through the list's last item, opens an article in
 * ArticleWebActivity and downloads that page from the server. setUp starts the server and logs in
 * before each test builds its activity.
 */
package com.qualatec.cloudbaby_p.ui.communicate.gardennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SpecialClassifyDetialActivityTest {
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

    private static int items(ListView lv) {
        // Counts only the data rows. For example, an adapter count of 6 with one header and one
        // footer gives 4.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void campusNewsPagesAndOpensAnArticle() throws Exception {
        SpecialClassifyDetialActivity a = Robolectric.buildActivity(SpecialClassifyDetialActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpecialClassifyDetialActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        StandIn.idleUntil(() -> items(lv) > 0);
        assertEquals(4, items(lv));
        // Position header count plus 1 is the second data row.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals("我园开展消防安全演练", ((TextView) row.findViewById(R.id.news_item_title)).getText().toString());
        assertEquals("203", ((TextView) row.findViewById(R.id.news_item_look)).getText().toString());

        // The adapter's last position is the load-more item. Clicking it must fetch exactly one
        // more row, going from 4 to 5.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        StandIn.idleUntil(() -> items(lv) > 4);
        assertEquals(5, items(lv));

        ((View) row.findViewById(R.id.news_item_title).getParent()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleWebActivity.class.getName(), next.getComponent().getClassName());
        ArticleWebActivity w = Robolectric.buildActivity(ArticleWebActivity.class, next).setup().get();
        assertEquals("文章资讯", ((TextView) w.findViewById(R.id.titleBar_title)).getText().toString());
        // The page the WebView loaded must be article 502's path, and fetching it from the server
        // must return the clicked title.
        String url = shadowOf(web(w.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/campusNews/502.html"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>我园开展消防安全演练</title>"));
        }
    }
}
