/*
 * Shows one category of parenting articles in two swipeable tabs, and each tab is a
 * NewsClassifyDetailFragment that gets the launch bundle plus its tab index. The bundle comes from
 * the intent extras or, when the intent carries a data URI, is rebuilt from the URI's query
 * parameters. A tag request fills the filter popup that the title bar's right text opens. An
 * EventNewsPop posted on the EventBus sets the title bar subtitle, and the fragments take the same
 * event to reload their lists. The activity registers with the bus in onInitData and unregisters
 * in onDestroy.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.classifydetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventNewsPop;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.common.PopupWindowNewsMenu;
import com.qualatec.cloudbaby_p.ui.parental.news.question.AskingQuestionActivity;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentInfoTagReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentInfoTagRsp;

import de.greenrobot.event.EventBus;

public class NewsClassifyDetailActivity extends ActivityBase {

    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String RESOURCE_TYPE = "resourceType";
    private ViewPager viewPager;
    private SlidingTabView tabView;
    /**
     * One slot per tab: getItem stores each fragment it creates at its position, 0 or 1, so the
     * size has to match tabNames.length.
     */
    private NewsClassifyDetailFragment[] fragments = new NewsClassifyDetailFragment[2];
    /**
     * The length of this array sets both the pager's page count and the tab strip's tab count,
     * which keeps tabs and pages in step.
     */
    private String[] tabNames = new String[]{"最新","最热"};
    private ImageView questionView;
    private CommonTitleBar commonTitleBar;
    private PopupWindowNewsMenu popupWindowNewsMenu;

    @Override
    public void onInitView() {
        viewPager = (ViewPager) findViewById(R.id.frag_news_classify_detail_vp);
        tabView = (SlidingTabView) findViewById(R.id.frag_news_classify_detail_tab);
        questionView = (ImageView)findViewById(R.id.frag_news_classify_detail_question);
        // Built once and shared by the title bar, the pager adapter, the question button, the tag
        // request and the visibility check.
        final Bundle bundle = initBundle();

        commonTitleBar = new CommonTitleBar(NewsClassifyDetailActivity.this, bundle.getString(CATEGORY_NAME));
        // The popup must exist before refreshTag runs, because the tag response writes its tags
        // into it.
        popupWindowNewsMenu = new PopupWindowNewsMenu(this, commonTitleBar.getRightTvView());
        commonTitleBar.setOnRightTv("筛选", new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                popupWindowNewsMenu.show();
                UMengEvent.PARENTAL_NEWS_FILTER.sendEvent(bundle.getString(CATEGORY_NAME));
            }
        });

        // Sent before the pager is set up; its result only feeds the filter popup.
        refreshTag(bundle);
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), bundle);
        viewPager.setAdapter(homePagerAdapter);
        tabView.setViewPager(viewPager);
        tabView.setSlidingAdapter(tabAdapter);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsClassifyDetailActivity.this,AskingQuestionActivity.class);
                // Forwards the bundle built by initBundle, so URI launches carry the category too.
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Decided once from the launch bundle; nothing here changes the visibility later.
        questionViewIsVisible(bundle);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_news_classify_detail;
    }

    /**
     * With a data URI, the extras are ignored and a new bundle holds only the three parsed query
     * parameters. Long.parseLong and Integer.parseInt throw NumberFormatException when categoryId
     * or resourceType is missing or not numeric. Without a data URI, the extras are returned
     * unchanged, so the launcher must put the three keys there.
     */
    private Bundle initBundle() {
        Bundle bundle;
        bundle = getIntent().getExtras();
        if (getIntent().getData() != null) {
            bundle = new Bundle();
            bundle.putLong(CATEGORY_ID, Long.parseLong(getIntent().getData().getQueryParameter(CATEGORY_ID)));
            bundle.putString(CATEGORY_NAME, getIntent().getData().getQueryParameter(CATEGORY_NAME));
            bundle.putInt(RESOURCE_TYPE, Integer.parseInt(getIntent().getData().getQueryParameter(RESOURCE_TYPE)));
        }
        return bundle;
    }

    /**
     * Both tabs get the same category data and differ only in the FLAG_HOST_NEW value, which is
     * the page position.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        private Bundle bundle;

        public HomePagerAdapter(FragmentManager fm, Bundle bundle) {
            super(fm);
            this.bundle = bundle;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own copy of the bundle, so setting FLAG_HOST_NEW on one page
            // never changes the shared bundle or the other page. The first tab gets 0 and the
            // second gets 1.
            NewsClassifyDetailFragment fragment = new NewsClassifyDetailFragment();
            Bundle newBundle = new Bundle();
            newBundle.putAll(bundle);
            newBundle.putInt(NewsClassifyDetailFragment.FLAG_HOST_NEW, position);
            fragment.setArguments(newBundle);
            fragments[position] = fragment;
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }
    }

    /**
     * Builds the tab strip from tabNames: equal-weight text tabs whose colour comes from a
     * selector resource.
     */
    private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter() {

        @Override
        protected int getTabCount() {
            return tabNames.length;
        }

        @Override
        protected View getView(int position, SlidingTabView tabView) {
            TextView textView = new TextView(NewsClassifyDetailActivity.this);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            textView.setTextSize(15);
            textView.setText(tabNames[position]);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view) {
            Logger.d("onTabSelectChanged position = " + position + "  selected=" + selected + " view=" + view);
            // Setting the selected state lets the colour selector show which tab is active.
            // onSelectChanged below does the same for the other selection callback.
            view.setSelected(selected);
        }

        @Override
        protected void onSelectChanged(int position, boolean selected, View view) {
            Logger.d("onSelectChanged position = " + position + "  selected=" + selected + " view=" + view);
            view.setSelected(selected);
        }

        @Override
        protected int getTabLineHeight() {
            return 8;
        }

        @Override
        protected int getTabLineColor() {
            return  getResources().getColor(R.color.common_titlebar_bg);
        }

        @Override
        protected float getTabWeight(int position) {
            // Every tab has weight 1, so the two tabs split the strip width equally.
            return 1;
        }

        @Override
        protected int getTabLineLRPading() {
            // DisplayUtils.dip2px turns 70 dp into pixels for the indicator line's left and right
            // padding.
            return DisplayUtils.dip2px(70);
        }
    };

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the title
     * bar can be changed here directly.
     */
    public void onEventMainThread(EventNewsPop event) {
        if (event != null) {
            commonTitleBar.setSubTitle(event.content);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void questionViewIsVisible(Bundle bundle){
        //根据ResourceType判断是否需要显示问答图标
        ResourceType type = ResourceType.findByValue(bundle.getInt(RESOURCE_TYPE));
        // The two enums are compared by their toString text. An unknown resource value gives a
        // null type, and the button is then hidden.
        if( type != null && type.toString().equals(ResourceType.ProfessorTalk.toString())){
            questionView.setVisibility(View.VISIBLE);
        }else {
            questionView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the filter tags of this bundle's resource type and gives them to the popup. On
     * error, nothing is done, and the popup keeps whatever data it already had.
     */
    private void refreshTag(final Bundle bundle) {
        final GetParentInfoTagReq req = new GetParentInfoTagReq();
        req.setResourceType(ResourceType.findByValue(bundle.getInt(RESOURCE_TYPE)));
        ThriftRequest<GetParentInfoTagRsp> thriftRequest = new ThriftRequest<GetParentInfoTagRsp>(req, new SimpleResponseAdapter<GetParentInfoTagRsp>(){
            @Override
            public void onResponse(ThriftRequest<GetParentInfoTagRsp> request, GetParentInfoTagRsp response) {
                popupWindowNewsMenu.setData(response.getTags());
            }

            @Override
            public void onErrorResponse(String errorMessage, int exceptionCode) {
                //不显示
            }
        }, new SimpleValidation());

        RequestUtil.sendRequest(thriftRequest, this);
    }
}
