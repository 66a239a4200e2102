/*
 * Shows the ranking page, with one swipeable page and one tab title for each ranking category. In
 * onInitView the pager, its fragment adapter and the sliding tab view are bound, and then a
 * RankStatementPresenter is created and started. The presenter sends the request and calls back
 * through the contract UI methods: showStartGetRankStatement opens a progress dialog,
 * showEndGetRankStatement or showErrorGetRankStatement closes it, and addRankStatement adds one
 * page per category. mRankViewPagerFragments is shared state: the pager adapter and the tab
 * adapter both read it. Its indexes must line up with the presenter's tag list, because tab titles
 * are looked up by position.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.trouble.rankhelp.RankHelpActivity;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTag;
import com.qualatec.ybb.thrift.family.studyrank.TagType;

import java.util.ArrayList;

/**
 * 说明：排行榜页面
 */
public class ActivityRank extends ActivityBase implements View.OnClickListener, RankStatementContract.UI {

    /**
     * Invite row: it is made visible only when the user has invite authority, and its action text
     * opens the relation picker.
     */
    private RelativeLayout rlInviteFamilyMembers;
    private TextView tvInviteFamilyMembers;

    private SlidingTabView stv_tabs;
    private ViewPager vp_;
    private RankPagerAdapter pagerAdapter;

    private RankStatementContract.Presenter presenter;

    /**
     * One fragment per FamilySubTag, kept in the order the presenter delivers them. The pager
     * count, the tab count and each tab's title index all come from this list.
     */
    ArrayList<FragmentBase> mRankViewPagerFragments = new ArrayList<>();

    @Override
    public void onInitView() {
        rlInviteFamilyMembers = (RelativeLayout) findViewById(R.id.invite_family_member_rl);
        tvInviteFamilyMembers = (TextView) findViewById(R.id.invite_family_member_action_tv);
        stv_tabs = (SlidingTabView) findViewById(R.id.stv_tabs);
        vp_ = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        vp_.setAdapter(pagerAdapter);
        stv_tabs.setViewPager(vp_);

        // The fragment list is still empty here, so the tab count is zero. addRankStatement sets
        // the adapter again after each page is added, which rebuilds the tabs.
        stv_tabs.setSlidingAdapter(tabAdapter);

        // The presenter is created after tabAdapter is installed, and tabAdapter calls
        // presenter.getRankName to title its tabs. start sends the ranking request at once, and
        // the results come back through the UI callbacks below.
        presenter = new RankStatementPresenter(this, this);
        presenter.start(getIntent().getExtras());

        //只有在有邀请权限时才显示
        if (FamilyMemberManager.isInviteAuthority()) {
            rlInviteFamilyMembers.setVisibility(View.VISIBLE);
        }
        // The click listener is attached whether or not the invite row was made visible.
        tvInviteFamilyMembers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 邀请成员
                FamilyMemberManager.skipSelectRelationActivity(ActivityRank.this);
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_rank;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    /**
     * Called by the presenter before the request is sent. Either the end callback or the error
     * callback dismisses this dialog.
     */
    @Override
    public void showStartGetRankStatement() {
        // 显示loading 效果
        DialogUtils.getInstance().showProgressDialog("正在加载数据...", getSupportFragmentManager());
    }

    @Override
    public void showErrorGetRankStatement(String msg, int code) {
        // 出现异常
        DialogUtils.getInstance().dismissProgressDialog();
        // The msg and code arguments are not shown to the user; a fixed failure text is used
        // instead.
        DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "数据获取失败~(>_<)~");
    }

    @Override
    public void showEndGetRankStatement() {
        // 获取排行榜结束
        DialogUtils.getInstance().dismissProgressDialog();
    }

    /**
     * The body is empty, so the reported type has no effect on the page.
     */
    @Override
    public void showRankType(TagType type) {

    }

    /**
     * Opens RankHelpActivity without any extras.
     */
    public void onHelp(View view) {
        // 显示排行榜帮助页面
        Intent intent = new Intent(this, RankHelpActivity.class);
        startActivity(intent);
    }

    /**
     * Called once per tag, in response order. The tag travels as a Serializable argument under the
     * key FamilySubTag, which RankViewPagerFragment.onCreate reads back.
     */
    @Override
    public void addRankStatement(FamilySubTag rankData) {
        // 为一个排行榜数据添加一页
        RankViewPagerFragment fragment = new RankViewPagerFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("FamilySubTag", rankData);
        fragment.setArguments(mBundle);
        mRankViewPagerFragments.add(fragment);
        // notifyDataSetChanged lets the pager pick up the new count. Setting the tab adapter again
        // rebuilds the tabs so the new page gets a tab, titled through presenter.getRankName at
        // the same index.
        pagerAdapter.notifyDataSetChanged();
        stv_tabs.setSlidingAdapter(tabAdapter);
    }

    @Override
    public void setPresenter(RankStatementContract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so it asks
     * getItem only for positions it has not created yet. Returning the stored instance keeps each
     * page tied to its tag.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {
        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mRankViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mRankViewPagerFragments.size();
        }
    }

    /**
     * Builds one plain text tab per page. A tab's selected state drives its text color through the
     * selector_down_tab_text_ color state list.
     */
    private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter() {
        @Override
        protected int getTabCount() {
            return mRankViewPagerFragments.size();
        }

        @Override
        protected View getView(int position, SlidingTabView tabView) {
            TextView textView = new TextView(ActivityRank.this);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            textView.setTextSize(15);
            // Returns an empty string when the presenter has no tag at this index.
            textView.setText(presenter.getRankName(position));
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view) {
            Logger.d("onTabSelectChanged position = " + position + "  selected=" + selected + " view=" + view);
            // Marking the view selected switches it to the selector's selected text color.
            view.setSelected(selected);
        }

        @Override
        protected void onSelectChanged(int position, boolean selected, View view) {
            Logger.d("onSelectChanged position = " + position + "  selected=" + selected + " view=" + view);
            view.setSelected(selected);
        }

        // The values below are fixed styling that SlidingTabView reads: underline height 8,
        // underline color, weight 1 per tab against a sum of 2, and a side padding of 160 for the
        // underline.
        @Override
        protected int getTabLineHeight() {
            return 8;
        }

        @Override
        protected int getTabLineColor() {
            return Color.rgb(0x61, 0xd6, 0xeb);
        }

        @Override
        protected float getTabWeight(int position) {
            return 1;
        }

        @Override
        protected float getWeightSum() {
            return 2;
        }

        @Override
        protected int getTabLineLRPading() {
            return 160;
        }
    };
}
