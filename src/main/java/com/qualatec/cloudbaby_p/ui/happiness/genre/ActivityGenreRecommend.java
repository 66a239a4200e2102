/*
 * Loads the list of age groups from the server and turns it into one tab and one FragmentGenre
 * page per group. The request is sent from onInitView behind a progress dialog. Only on success
 * does it fill ageGroups, size fragmentGenres to match and attach the pager adapter and tab view,
 * so no pages exist until a response arrives. Both adapters read the same ageGroups list.
 * fragmentGenres keeps the live fragment for each position so that selecting a page can call
 * refresh on it.
 */
package com.qualatec.cloudbaby_p.ui.happiness.genre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.read.GetAgeGroupReq;
import com.qualatec.ybb.thrift.common.read.GetAgeGroupRsp;
import com.qualatec.ybb.thrift.common.read.ReadAgeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityGenreRecommend extends ActivityBase {

    private SlidingTabView stv_tabs;
    private ViewPager vp_;
    /**
     * Its order fixes both the tab labels and the age group each page receives.
     */
    private List<ReadAgeGroup> ageGroups = new ArrayList<>();
    private TextView tv_all_genre;


    @Override
    public void onInitView() {
        stv_tabs  = (SlidingTabView) findViewById(R.id.stv_tabs);
        vp_ = (ViewPager) findViewById(R.id.vp_);
        vp_.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter records every fragment it instantiates, whether created or restored.
                fragmentGenres[position].refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        requestGetAgeGroup();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_happiness_genre_recommend;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    //获取年龄段列表，并据此生成分页和标签
    private void requestGetAgeGroup() {
        // The dialog is dismissed in both callbacks, so a failed request leaves no dialog on
        // screen, and also no tabs or pages.
        DialogUtils.getInstance().showProgressDialog("正在加载...", getSupportFragmentManager());
        final GetAgeGroupReq req = new GetAgeGroupReq();
        ThriftRequest<GetAgeGroupRsp> request = new ThriftRequest<GetAgeGroupRsp>(req,
                new SimpleResponseAdapter<GetAgeGroupRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetAgeGroupRsp> request, GetAgeGroupRsp getAgeGroupRsp) {
                        Logger.d(new Gson().toJson(getAgeGroupRsp));
                        // Appends rather than replaces; requestGetAgeGroup is called only from
                        // onInitView, so the list starts empty.
                        ageGroups.addAll(getAgeGroupRsp.getAgeGroupList());
                        // The array must exist before the adapter is set, because getItem and
                        // instantiateItem both index into it as soon as the pager asks for pages.
                        fragmentGenres = new FragmentGenre[ageGroups.size()];
                        vp_.setAdapter(adapter);
                        stv_tabs.setViewPager(vp_);
                        stv_tabs.setSlidingAdapter(tabAdapter);
                        DialogUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {
                        DialogUtils.getInstance().dismissProgressDialog();
                    }
                },new SimpleValidation()
                );

        RequestUtil.sendRequest(request, this);
    }


    private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter() {

        @Override
        protected int getTabCount() {
            // Tab count and labels follow ageGroups, one tab per age group in response order.
            return ageGroups.size();
        }

        @Override
        protected View getView(int position, SlidingTabView tabView) {
            TextView textView = new TextView(ActivityGenreRecommend.this);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            textView.setTextSize(15);
            textView.setText(ageGroups.get(position).getName());
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view) {
            Logger.d("onTabSelectChanged position = "+position+"  selected="+selected+" view="+view);
            view.setSelected(selected);
        }

        @Override
        protected void onSelectChanged(int position, boolean selected, View view) {
            Logger.d("onSelectChanged position = "+position+"  selected="+selected+" view="+view);
            view.setSelected(selected);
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
        protected int getTabLineLRPading() {
            return DisplayUtils.dip2px(20F);
        }
    };

    /**
     * Holds one slot per age group; a slot is null until a fragment is created or restored for
     * that position.
     */
    FragmentGenre[] fragmentGenres;

    //头部分类页面的Adapter
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Reuses a fragment already stored in the array instead of creating a second one for
            // the same position.
            if (fragmentGenres[position] == null) {
                FragmentGenre fragment = new FragmentGenre();
                Bundle mBundle = new Bundle();
                // The cast needs ReadAgeGroup to be Serializable at runtime; FragmentGenre reads
                // the value back under the same "ageGroup" key in onCreate.
                mBundle.putSerializable("ageGroup", (Serializable) ageGroups.get(position));
                fragment.setArguments(mBundle);
                fragmentGenres[position] = fragment;
            }
            return fragmentGenres[position];
        }

        @Override
        public int getCount() {
            return ageGroups.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super can return a fragment the manager already holds, for example after the
            // activity is recreated, without calling getItem, so the slot is written here as well.
            FragmentGenre fragment = (FragmentGenre) super.instantiateItem(container, position);
            fragmentGenres[position] = fragment;
            return fragment;
        }
    };
}
