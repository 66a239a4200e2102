/*
 * Tests the weekly recipe screen: a pager of seven pages, a switch to the previous week through a
 * popup opened from the title, and the recommended-food screen started from the right title
 * button. foods() joins the food names of every page the pager currently holds as a child. list()
 * searches the popup's views depth first for the first ListView.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomRecipeActivityTest {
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

    /** Food names on the pages the pager holds. */
    private static String foods(ViewPager pager) {
        StringBuilder b = new StringBuilder();
        // Only pages the pager has created are its children, which is why the test moves to page 0
        // before it reads names.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = pager.getChildAt(i).findViewById(R.id.list_learn_card);
            // A child without list_learn_card gives null, so the inner loop skips it.
            for (int j = 0; lv != null && j < lv.getAdapter().getCount(); j++) {
                View row = lv.getAdapter().getView(j, null, lv);
                for (int id : new int[]{R.id.item_food_name_1, R.id.item_food_name_2}) {
                    // A row may lack either name view. Each name found is followed by a comma,
                    // giving for example "蒸鸡蛋,…,".
                    if (row.findViewById(id) != null) b.append(((TextView) row.findViewById(id)).getText()).append(',');
                }
            }
        }
        return b.toString();
    }

    private static ListView list(View v) {
        // Returns the first ListView in child order, or null when the tree has none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void weekRecipesLastWeekAndRecommendedFood() throws Exception {
        CustomRecipeActivity a = Robolectric.buildActivity(CustomRecipeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomRecipeActivity.class)).setup().get();
        ViewPager pager = a.findViewById(R.id.vPager_recipe_content);
        // Waits for an adapter with exactly seven pages.
        StandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);
        pager.setCurrentItem(0);
        StandIn.idleUntil(() -> foods(pager).contains("蒸鸡蛋"));
        assertTrue(foods(pager), foods(pager).contains("蒸鸡蛋"));
        TextView title = a.findViewById(R.id.titleBar_title);
        assertEquals("本周食谱", title.getText().toString());

        title.performClick();
        // The title click opens a PopupWindow, and its content view is searched for the menu list.
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Clicking position 0 switches to the previous week, and the title changes to 上周食谱.
        menu.performItemClick(null, 0, 0);
        StandIn.idleUntil(() -> foods(pager).contains("鸡蛋饼"));
        assertEquals("上周食谱", title.getText().toString());
        // After the data switch the pager is set to page 0 again, so foods() reads pages refilled
        // with the previous week's food.
        pager.setCurrentItem(0);
        StandIn.idleUntil(() -> foods(pager).contains("鸡蛋饼"));
        assertTrue(foods(pager), foods(pager).contains("鸡蛋饼"));

        a.findViewById(R.id.titleBar_right_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRecommendFood.class.getName(), next.getComponent().getClassName());
        // The ingredients extra is a serializable List, and two entries are expected.
        assertEquals(2, ((List<?>) next.getSerializableExtra("ingredients")).size());
    }
}
