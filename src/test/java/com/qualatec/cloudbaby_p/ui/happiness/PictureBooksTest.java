/*
 * Tests the picture-book screens: the genre pager with its category grid and download rank, all
 * classifications, a classification's newest books, specials with their books, book detail, the
 * happiness tab's web view, and two load failures. open() points any intent at the class being
 * built, so a bare Intent or one recorded from a click both work. next() takes the intent of the
 * most recently recorded activity start. One test reads a category's download count on two visits
 * to show that it changed on the server.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.StandIn;
import com.qualatec.cloudbaby_p.ui.happiness.allClassify.AllClassifyActivity;
import com.qualatec.cloudbaby_p.ui.happiness.genre.ActivityClassifyDetail;
import com.qualatec.cloudbaby_p.ui.happiness.genre.ActivityGenreRecommend;
import com.qualatec.cloudbaby_p.ui.happiness.special.ActivitySpecialDetail;
import com.qualatec.cloudbaby_p.ui.happiness.special.ActivitySpecialList;
import com.qualatec.cloudbaby_p.ui.trouble.StudyTimelineTest;
import com.qualatec.ybb.thrift.common.read.ReadTagType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.StandInServer;

/** Picture-book screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PictureBooksTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.login("13800000001", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setClass replaces any component already in the intent, so the recorded intent opens the
        // class passed in.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static Intent next() {
        // Each call removes and returns the oldest recorded start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String name(ListView lv, int i) {
        // Inflates a fresh row for position i and returns the text of its tv_name.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void genresByAgeOpenRankAndAllClassifications() throws Exception {
        ActivityGenreRecommend a = open(ActivityGenreRecommend.class, new Intent());
        ViewPager vp = a.findViewById(R.id.vp_);
        // findViewById on the pager only finds the grid once a page has been created, so both the
        // adapter and the grid's content are waited for.
        StandIn.idleUntil(() -> vp.getAdapter() != null && vp.findViewById(R.id.gv_categorys) != null
                && ((GridView) vp.findViewById(R.id.gv_categorys)).getCount() > 0);
        // Four pages, and four categories on the first grid.
        assertEquals(4, vp.getAdapter().getCount());
        GridView gv = vp.findViewById(R.id.gv_categorys);
        assertEquals(4, gv.getCount());
        // The first category shows a download count of "88".
        assertEquals("88", count(gv));
        gv.getAdapter().getView(0, null, gv).performClick();
        Intent i = next();
        assertEquals(ActivityDownloadRank.class.getName(), i.getComponent().getClassName());
        ActivityDownloadRank rank = open(ActivityDownloadRank.class, i);
        ListView lv = rank.findViewById(R.id.lv_list);
        StandIn.idleUntil(() -> lv.getAdapter().getCount() > 0);
        // Eight books are expected in the rank.
        assertEquals(8, lv.getAdapter().getCount());
        assertEquals("三只小猪", name(lv, 0));
        a.findViewById(R.id.tv_all_genre).performClick();
        AllClassifyActivity all = open(AllClassifyActivity.class, next());
        ListView groups = all.findViewById(R.id.lv_list);
        StandIn.idleUntil(() -> groups.getAdapter().getCount() > 0);
        assertEquals(2, groups.getAdapter().getCount());
        // A second visit shows "89", one more than before, so the count rose on the server during
        // this test's steps.
        ViewPager vp2 = open(ActivityGenreRecommend.class, new Intent()).findViewById(R.id.vp_);
        StandIn.idleUntil(() -> vp2.findViewById(R.id.gv_categorys) != null && ((GridView) vp2.findViewById(R.id.gv_categorys)).getCount() > 0);
        assertEquals("89", count(vp2.findViewById(R.id.gv_categorys)));
    }

    private static String count(GridView gv) {
        // Reads the download count from the first grid item.
        return ((TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.tv_d_count)).getText().toString();
    }

    @Test
    public void classificationShowsItsNewestBooks() throws Exception {
        // The intent selects store 1, classification 503 with code "sleep", its display name, and
        // the Newest tag.
        Intent i = new Intent().putExtra(ActivityClassifyDetail.KEY_STOREID, 1L).putExtra(ActivityClassifyDetail.KEY_CLASSIFYID, 503L)
                .putExtra(ActivityClassifyDetail.KEY_CLASSIFYCODE, "sleep").putExtra(ActivityClassifyDetail.KEY_CLASSIFYNAME, "睡前故事")
                .putExtra(ActivityClassifyDetail.KEY_TAGTYPE, ReadTagType.Newest);
        ActivityClassifyDetail a = open(ActivityClassifyDetail.class, i);
        // The title comes from the intent's name extra, so it is checked before any data loads.
        assertEquals("睡前故事", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The list is checked for null first, since it may not be inflated yet when the wait
        // begins.
        StandIn.idleUntil(() -> a.findViewById(R.id.lv_books) != null && ((ListView) a.findViewById(R.id.lv_books)).getAdapter().getCount() > 0);
        ListView lv = a.findViewById(R.id.lv_books);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("小熊睡不着", name(lv, 0));
    }

    @Test
    public void specialsListDetailAndBookDetail() throws Exception {
        ActivitySpecialList a = open(ActivitySpecialList.class, new Intent());
        StandIn.idleUntil(() -> a.findViewById(R.id.lv_specials) != null && ((ListView) a.findViewById(R.id.lv_specials)).getAdapter().getCount() > 0);
        ListView lv = a.findViewById(R.id.lv_specials);
        assertEquals(3, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).performClick();
        ActivitySpecialDetail d = open(ActivitySpecialDetail.class, next());
        ListView books = d.findViewById(R.id.lv_booklist);
        // Waits for more than one book, since index 1 is read next.
        StandIn.idleUntil(() -> books.getAdapter().getCount() > 1);
        assertEquals("2", ((TextView) d.findViewById(R.id.tv_book_count)).getText().toString());
        assertEquals("种子去旅行", name(books, 1));
        ActivityBookDetail b = open(ActivityBookDetail.class, new Intent().putExtra(ActivityBookDetail.PARM_LONG_T_BOOKID, 601L));
        // A non-empty author line is the sign that book 601 has loaded.
        StandIn.idleUntil(() -> ((TextView) b.findViewById(R.id.tv_author)).getText().length() > 0);
        assertEquals("月亮晚安", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("作者：星光出版社", ((TextView) b.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("下载次数：230次", ((TextView) b.findViewById(R.id.tv_download_count)).getText().toString());
    }

    /** A page of the stand-in, as the web view would load it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void happinessTabLoadsTheStoreHome() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHappiness f = new FragmentHappiness();
        // A plain FragmentActivity hosts the fragment. executePendingTransactions runs the commit
        // at once, so f.getView() exists on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        String home = shadowOf((WebView) StudyTimelineTest.find(f.getView(), WebView.class, 0)).getLastLoadedUrl();
        // The web view's last loaded URL must contain the store home path /babystory/home.
        assertTrue(home, home.contains("/babystory/home"));
    }

    @Test
    public void bookDetailNeedsAnExistingBook() throws Exception {
        // With no data or extras the activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(ActivityBookDetail.class).setup().get().isFinishing());
        ActivityBookDetail b = open(ActivityBookDetail.class, new Intent().setData(Uri.parse("yxy://book?bookId=999")));
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.v_root).getVisibility());
    }

    /** A series' books can't be loaded (the server is out of reach): the screen says so. */
    @Test
    public void seriesDetailSaysWhenItsBooksFailToLoad() throws Exception {
        // The server is stopped before the screen opens, so its request fails. tearDown then calls
        // stop() a second time.
        server.stop();
        open(ActivitySeriesDetail.class, new Intent().putExtra(ActivitySeriesDetail.PARM_LONG_T_SERIESID, 1L));
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }
}
