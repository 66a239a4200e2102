/*
 * Hosts the parenting section as a two-page ViewPager (a news fragment and a video fragment) with
 * a SlidingTabView that draws one text tab per entry in tabNames and follows the pager. The tab
 * count, the page count and the tab labels all come from tabNames, so the tab adapter and
 * HomePagerAdapter always have the same length. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy. While it is registered, an EventInviteFamily event can show the
 * invite-family banner whose views are bound in onViewCreated.
 */
package com.qualatec.cloudbaby_p.ui.parental.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventInviteFamily;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.parental.home.news.ParentalNewsFragment;
import com.qualatec.cloudbaby_p.ui.parental.home.video.ParentalVideoFragment;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.appframework.util.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 描述:育儿模块Fragment
 */
public class ParentalHomeFragment extends FragmentBase{

    private ViewPager viewPager;
    private SlidingTabView slidingTabView;

    /**
     * Tab labels, parenting news first and expert courses second; index i here matches page i in
     * HomePagerAdapter.getItem, so the two must change together.
     */
    private String[] tabNames = new String[]{"育儿资讯","专家课程"};

    /**
     * Builds and styles the tabs for slidingTabView; it is attached in onViewCreated after the
     * pager has been set on the tab view.
     */
    private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter() {

        @Override
        protected int getTabCount() {
            return tabNames.length;
        }

        @Override
        protected View getView(int position, SlidingTabView p) {
            // Each tab is a new TextView whose colour comes from a state selector, so calling
            // setSelected in the callbacks below is what switches the tab's colour.
            TextView textView = new TextView(getActivity());
            textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            textView.setTextSize(15);
            textView.setText(tabNames[position]);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean isSelect, View view) {
            Logger.d("onTabSelectChanged position = " + position + "  selected=" + isSelect + " view=" + view);
            // Both selection callbacks only copy the selected state onto the tab view; the
            // selector colour does the rest.
            view.setSelected(isSelect);
        }

        @Override
        protected void onSelectChanged(int position, boolean isSelect, View view) {
            Logger.d("onSelectChanged position = " + position + "  selected=" + isSelect + " view=" + view);
            view.setSelected(isSelect);
        }

        @Override
        protected int getTabLineHeight() {
            return 8;
        }

        @Override
        protected int getTabLineColor() {
            return getResources().getColor(R.color.common_titlebar_bg);
        }

        @Override
        protected float getTabWeight(int position) {
            // Every tab gets the same weight, so the two tabs split the width evenly.
            return 1.0f;
        }

        @Override
        protected int getTabLineLRPading() {
            return 160;
        }
    };

    private RelativeLayout inviteFamilyRl;
    private TextView inviteFamilyTv;
    private TextView inviteFamilyDescribeTv;
    private ImageView inviteFamilyDismissIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied from any container.
        View rool = inflater.inflate(R.layout.frag_parental_home,null);
        return rool;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inviteFamilyRl = (RelativeLayout)view.findViewById(R.id.invite_family_member_rl);
        inviteFamilyTv = (TextView)view.findViewById(R.id.invite_family_member_action_tv);
        inviteFamilyDescribeTv = (TextView)view.findViewById(R.id.invite_family_member_describe_tv);
        inviteFamilyDismissIv = (ImageView)view.findViewById(R.id.invite_family_member_dismiss_iv);

        viewPager = (ViewPager) view.findViewById(R.id.parental_home_vp);
        slidingTabView = (SlidingTabView) view.findViewById(R.id.parental_home_tab);

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(homePagerAdapter);
        slidingTabView.setViewPager(viewPager);
        slidingTabView.setSlidingAdapter(tabAdapter);
    }

    /**
     * EventBus calls this on the main thread when an EventInviteFamily is posted. The stored
     * SP_PARENTAL flag defaults to false, so the father-or-mother invite prompt is shown unless
     * that flag has been saved as true. The views passed to it are the ones bound in
     * onViewCreated.
     */
    public void onEventMainThread(EventInviteFamily e){
        boolean hasParent = (Boolean) SharedPreferencesUtils.getParam(getContext(),FamilyMemberManager.SP_PARENTAL,false);
        if(!hasParent){
            FamilyMemberManager.inviteFatherOrMother(getContext(),inviteFamilyRl,inviteFamilyTv,FamilyMemberManager.POSITION_PARENTAL,inviteFamilyDescribeTv,inviteFamilyDismissIv,"加入");
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls getItem when the page's fragment is not already held
            // by the fragment manager, so each report below fires when a page is first created,
            // not on every swipe back to it.
            FragmentBase fragment = null;
            if (position == 0) {
                fragment = new ParentalNewsFragment();
                UMengEvent.PARENTAL_NEWS.sendEvent(); // 育儿资讯点击次数
            } else if (position == 1) {
                fragment = new ParentalVideoFragment();
                UMengEvent.PARENTAL_COURSE.sendEvent(); // 专家课程点击次数
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Uses the same source as the tab count, which keeps the pages and the tabs aligned.
            return tabNames.length;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
