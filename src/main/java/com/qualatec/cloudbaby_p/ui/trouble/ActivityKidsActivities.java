/*
 * Shows two parent-child activity feed lists in one container: one for the kids and one limited to
 * the current user. Two tab views switch between them, and each tab's selected state shows which
 * list is visible. Both fragments are added to the container once and afterwards only hidden or
 * shown, so each keeps its loaded list while the other tab is active. onInitView must run before
 * either tab handler, because the handlers use the fragment fields it fills.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class ActivityKidsActivities extends ActivityBase {
    private static final int MODE_KIDS = 0;
    private static final int MODE_MINE = 1;
    /**
     * Starts at -1, which matches neither mode constant, so the first tab call always applies its
     * selection and its fragment transaction.
     */
    private int mode = -1;
    private LinearLayout ll_kids_activities;
    private LinearLayout ll_mine_activities;
    private FragmentFamilyFeed fragmentFamilyFeed;
    private FragmentFamilyFeed fragmentMyFamilyFeed;

    @Override
    public void onInitView() {
        ll_kids_activities = (LinearLayout) findViewById(R.id.ll_kids_activities);
        ll_mine_activities = (LinearLayout) findViewById(R.id.ll_mine_activities);
        //获取实例
        fragmentFamilyFeed = (FragmentFamilyFeed) getSupportFragmentManager().findFragmentByTag("feed_kids");
        fragmentMyFamilyFeed = (FragmentFamilyFeed) getSupportFragmentManager().findFragmentByTag("feed_mine");
        // Fragments found by tag are reused, as when the activity is rebuilt with its fragments
        // restored. If either tag lookup comes back empty, a fresh pair is created and added under
        // the same tags.
        if (fragmentFamilyFeed == null || fragmentMyFamilyFeed == null) {
            fragmentFamilyFeed = FragmentFamilyFeed.instance(false);
            fragmentMyFamilyFeed = FragmentFamilyFeed.instance(true);
            // 得到Fragment事务管理器
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragmentMyFamilyFeed, "feed_mine").add(R.id.fl_content,fragmentFamilyFeed, "feed_kids").commit();// 开启一个事务
        }
        // Taps the kids tab programmatically to set the initial tab.
        ll_kids_activities.performClick();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_kids_activities;
    }

    public void onMineActivities(View view){
        if (mode != MODE_MINE) {
            ll_kids_activities.setSelected(false);
            ll_mine_activities.setSelected(true);
            // 得到Fragment事务管理器
            getSupportFragmentManager().beginTransaction().hide(fragmentFamilyFeed).show(fragmentMyFamilyFeed).commit();
            mode = MODE_MINE;
        }
    }

    public void onKidsActivities(View view){
        if (mode != MODE_KIDS) {
            ll_kids_activities.setSelected(true);
            ll_mine_activities.setSelected(false);
            // 得到Fragment事务管理器
            getSupportFragmentManager().beginTransaction().show(fragmentFamilyFeed).hide(fragmentMyFamilyFeed).commit();
            mode = MODE_KIDS;
        }
    }
}
