/*
 * Robolectric tests of news categories, articles and collections, each run against a StandInServer
 * started and logged into before the test and stopped after it. The list helper finds the news
 * ListView whether a page's root is the list or holds it, and title reads a row's article title
 * from the inner adapter. uncollect swipes a row sideways and taps the entry in the popup menu
 * that the swipe opens. The last test calls the page's JavaScript interface directly and checks
 * the server's "likes" set through reflection.
 */
package com.qualatec.cloudbaby_p.ui.parental.news;

import static com.qualatec.cloudbaby_p.ui.parental.Views.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.ArticleWebActivity;
import com.qualatec.cloudbaby_p.ui.parental.Views;
import com.qualatec.cloudbaby_p.ui.parental.news.classifydetail.NewsClassifyDetailActivity;
import com.qualatec.cloudbaby_p.ui.parental.news.collection.MyCollectionActivity;
import com.qualatec.cloudbaby_common.data.bean.family.NewsContentDetailBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import backend.ParentalHandlers;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsArticlesTest {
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

    static ListView list(View root) {
        // A pager page's root is either the ListView itself or a layout that contains it under
        // frag_parental_news_xlv.
        return root instanceof ListView ? (ListView) root : (ListView) root.findViewById(R.id.frag_parental_news_xlv);
    }

    private static String title(ListView l, int i) {
        return ((NewsContentDetailBean) inner(l).getItem(i)).getContentDetail().getTitle();
    }

    /** A category's newest and hottest tabs, the tag filter, and reading an article from its card. */
    @Test
    public void categoryTabsTagsAndReading() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsClassifyDetailActivity.class)
                .putExtra("categoryId", 11L).putExtra("resourceType", 2).putExtra("categoryName", "营养健康");
        NewsClassifyDetailActivity a = Robolectric.buildActivity(NewsClassifyDetailActivity.class, i).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.frag_news_classify_detail_vp);
        // The wait lasts until both tabs' pages exist and each of their lists has its 2 articles.
        StandIn.idleUntil(() -> vp.getChildCount() == 2 && inner(list(vp.getChildAt(0))).getCount() == 2 && inner(list(vp.getChildAt(1))).getCount() == 2);
        ListView newest = list(vp.getChildAt(0)), hottest = list(vp.getChildAt(1));
        // The pager's child order need not match the tab order, so the two lists are swapped when
        // the first child holds the hottest article.
        if (title(newest, 0).equals("孩子挑食怎么办？五个小办法")) {
            ListView t = newest;
            newest = hottest;
            hottest = t;
        }
        assertEquals("幼儿每天睡多久才够", title(newest, 0));
        assertEquals("孩子挑食怎么办？五个小办法", title(hottest, 0));
        StandIn.frame(a);
        View strip = a.findViewById(R.id.frag_news_classify_detail_tab);
        // The strip's first child holds the tab views, and its child 1 is the second tab.
        TextView hot = (TextView) ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(1);
        assertEquals("最热", hot.getText().toString());
        // The tab is laid out with a height, and the strip ends above the pager.
        assertTrue(hot.getHeight() > 0 && strip.getBottom() <= vp.getTop());
        hot.performClick();
        assertEquals(1, vp.getCurrentItem());
        // The list of the second fragment is the hottest list, which confirms the swap above
        // picked the right one.
        assertEquals(hottest, list(((Fragment[]) ReflectionHelpers.getField(a, "fragments"))[1].getView()));
        a.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the tag list itself or a group whose first child is that
        // list.
        ListView tags = pop instanceof ListView ? (ListView) pop : (ListView) ((ViewGroup) pop).getChildAt(0);
        assertEquals("0-3岁", tags.getAdapter().getItem(1));
        // Position 1 is the "0-3岁" tag, which leaves one article in the newest list.
        tags.performItemClick(null, 1, 1);
        // The swap above reassigns newest, so a lambda needs this effectively final copy.
        ListView n = newest;
        StandIn.idleUntil(() -> inner(n).getCount() == 1);
        assertEquals("幼儿每天睡多久才够", title(newest, 0));
        assertEquals("0-3岁", ((TextView) a.findViewById(R.id.tv_sub_title)).getText().toString());
        ((ViewGroup) inner(newest).getView(0, null, newest).findViewById(R.id.card_view)).getChildAt(0).performClick();
        // Clicking the first child of the row's card starts the article reader, and its "URL"
        // extra must end with the path of article 302.
        Intent read = shadowOf(a).getNextStartedActivity();
        assertTrue(read.getStringExtra("URL").endsWith("/files/article/302.html"));
        ArticleWebActivity w = Robolectric.buildActivity(ArticleWebActivity.class, read).setup().get();
        WebView web = (WebView) ((ViewGroup) w.findViewById(R.id.web_container)).getChildAt(0);
        // The article screen's web view loads exactly the URL it was given.
        assertEquals(read.getStringExtra("URL"), shadowOf(web).getLastLoadedUrl());
    }

    /** An article link collects it; my collections lists it; a swipe un-collects it and the next list is empty. */
    @Test
    public void collectAndUncollect() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ArticleWebActivity.class).setData(Uri.parse("yxy://article?articleId=302&resourceType=2"));
        // a link without the article id has nothing to show: the article screen just closes
        assertTrue(Robolectric.buildActivity(ArticleWebActivity.class, new Intent(link).setData(Uri.parse("yxy://article?resourceType=2"))).create().get().isFinishing());
        ArticleWebActivity w = Robolectric.buildActivity(ArticleWebActivity.class, link).setup().get();
        TextView right = (TextView) w.findViewById(R.id.titleBar_right_text);
        // The label "收藏" shows that the article's state has loaded as not collected, so the click
        // below collects it.
        StandIn.idleUntil(() -> "收藏".contentEquals(right.getText()));
        right.performClick();
        StandIn.idleUntil(() -> "已收藏".contentEquals(right.getText()));
        assertEquals("已收藏", right.getText().toString());
        MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.frag_collect_article_menu_lv);
        // uncollect reads laid-out rows, so the wait also needs a child view after the headers,
        // not just adapter items.
        StandIn.idleUntil(() -> inner(l).getCount() > 0 && l.getChildCount() > l.getHeaderViewsCount());
        assertEquals(1, inner(l).getCount());
        View row = l.getChildAt(l.getHeaderViewsCount());
        assertTrue(Views.byText(row, "幼儿每天睡多久才够") != null);
        uncollect(l, 0);
        StandIn.idleUntil(() -> c.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, c.findViewById(R.id.empty_view).getVisibility());
        // A fresh collection screen loads from the server and must also be empty, so the removal
        // reached the server and not only the open list.
        MyCollectionActivity again = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        StandIn.idleUntil(() -> again.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_view).getVisibility());
        // two favourites un-collected quickly, the second before the first's reply: both go
        for (String id : new String[]{"301", "303"}) {
            // Each article is opened from its own link and collected, which leaves two items in
            // the collections.
            ArticleWebActivity x = Robolectric.buildActivity(ArticleWebActivity.class, new Intent(link).setData(Uri.parse("yxy://article?articleId=" + id + "&resourceType=2"))).setup().get();
            TextView r = (TextView) x.findViewById(R.id.titleBar_right_text);
            StandIn.idleUntil(() -> "收藏".contentEquals(r.getText()));
            r.performClick();
            StandIn.idleUntil(() -> "已收藏".contentEquals(r.getText()));
        }
        MyCollectionActivity two = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView l2 = (ListView) two.findViewById(R.id.frag_collect_article_menu_lv);
        // The second row must be laid out too, so the child count has to pass the headers by more
        // than one.
        StandIn.idleUntil(() -> inner(l2).getCount() == 2 && l2.getChildCount() > l2.getHeaderViewsCount() + 1);
        // Both rows are swiped with no wait in between, so the second removal is sent before the
        // first has a reply.
        uncollect(l2, 0);
        uncollect(l2, 1);
        StandIn.idleUntil(() -> two.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, two.findViewById(R.id.empty_view).getVisibility());
    }

    /** Swipes row i of the list sideways, as a user opens its menu, and taps 取消收藏 in it. */
    private static void uncollect(ListView l, int i) {
        // getChildAt counts header views too, so row i sits after them.
        View row = l.getChildAt(l.getHeaderViewsCount() + i);
        // The touch starts at 80% of the row's width and at its vertical middle; for a row 400
        // wide it goes down at x 320 and moves to x 120.
        float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then a move 50 ms later, half a row's width to the left, make the sideways
        // swipe that opens the row's menu.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - row.getWidth() / 2f, y, 0));
        // The menu opened by the swipe is the latest popup window.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu label holds a newline between its two words, so the text searched for must
        // include it.
        Views.byText(menu, "取消\n收藏").performClick();
    }

    /** The page's like and collect buttons ask YBWebApi for PostResourceActionReq; the app sends them, the reopened article is liked and my collections lists it. */
    @Test
    public void likeAndCollectFromThePage() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ArticleWebActivity.class).setData(Uri.parse("yxy://article?articleId=302&resourceType=2"));
        ArticleWebActivity w = Robolectric.buildActivity(ArticleWebActivity.class, link).setup().get();
        WebView web = (WebView) ((ViewGroup) w.findViewById(R.id.web_container)).getChildAt(0);
        // This is the object the page reaches as YBWebApi, so calling it here acts as the page's
        // script would.
        WebActivity.JsApi api = (WebActivity.JsApi) shadowOf(web).getJavascriptInterface("YBWebApi");
        // An unknown request name is refused with false.
        assertFalse(api.requestApi("NoSuchReq", "{}"));
        // actionType 1 and actionType 3 on article 302 are both accepted, and the server's likes
        // set then grows to 2 entries.
        assertTrue(api.requestApi("PostResourceActionReq", "{\"actionType\":1,\"resId\":302,\"resourceType\":2,\"resName\":\"幼儿每天睡多久才够\"}"));
        assertTrue(api.requestApi("PostResourceActionReq", "{\"actionType\":3,\"resId\":302,\"resourceType\":2,\"resName\":\"幼儿每天睡多久才够\"}"));
        Set<?> likes = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ParentalHandlers.class, "st"), "likes");
        StandIn.idleUntil(() -> likes.size() == 2);
        ArticleWebActivity again = Robolectric.buildActivity(ArticleWebActivity.class, link).setup().get();
        // The reopened article has to load its state from the server before its isLike field turns
        // true.
        StandIn.idleUntil(() -> ReflectionHelpers.<Boolean>getField(again, "isLike"));
        assertTrue(ReflectionHelpers.<Boolean>getField(again, "isLike"));
        MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView l = (ListView) c.findViewById(R.id.frag_collect_article_menu_lv);
        StandIn.idleUntil(() -> inner(l).getCount() > 0 && l.getChildCount() > l.getHeaderViewsCount());
        // The collection's first row after the headers shows the article that was collected from
        // the page.
        assertTrue(Views.byText(l.getChildAt(l.getHeaderViewsCount()), "幼儿每天睡多久才够") != null);
    }
}
