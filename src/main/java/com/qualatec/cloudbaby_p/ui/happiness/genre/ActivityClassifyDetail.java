/*
 * Shows one classify as a titled screen with two swipeable tabs, each holding a
 * FragmentGenreDetail page. onInitView builds a Bundle from the launching intent's extras. Query
 * parameters on the intent's data URI replace the store and classify fields when getFromUri
 * accepts them, and the title is read from the result. The pager adapter gives each page its own
 * copy of that bundle, with KEY_TAGTYPE set to Newest for the first tab and Hottest for the
 * second. The SlidingTabView is bound to the same ViewPager and takes its labels from tabNames.
 */
package com.qualatec.cloudbaby_p.ui.happiness.genre;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.happiness.FragmentGenreDetail;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.common.read.ReadTagType;

public class ActivityClassifyDetail extends ActivityBase{

    /**
     * These keys are shared by the launching intent's extras, the data URI's query parameters and
     * each page's arguments; GenreAdapter fills the same keys when it opens this screen.
     */
    public static final String KEY_STOREID = "storeId";
    public static final String KEY_CLASSIFYID = "classifyId";
    public static final String KEY_CLASSIFYCODE = "classifyCode";
    public static final String KEY_CLASSIFYNAME = "classifyName";
    public static final String KEY_TAGTYPE = "tagType";

    /**
     * These fields are filled only from the data URI; -1 and null mean "not parsed" and are what
     * errorStoreId and errorClassifyParams test for.
     */
    private long storeId = -1;

    private long classifyId = -1;

    private String classifyCode = null;

    private String classifyName;

    private TextView tv_title;

    private SlidingTabView slidingTabView;

    private ViewPager viewPager;

    /**
     * Order matters: index 0 is the Newest page and index 1 the Hottest page in HomePagerAdapter,
     * and the array length sets both the tab count and the page count.
     */
    private String[] tabNames = new String[]{"最新", "最热"};

    @Override
    public int getContentView() {
        return R.layout.activity_genre_detail;
    }

    @Override
    public void onInitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.activity_genre_detail_vp);
        slidingTabView = (SlidingTabView) findViewById(R.id.activity_genre_detail_tab);

        Bundle bundle = initBundle();

        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),bundle);

        viewPager.setAdapter(homePagerAdapter);

        slidingTabView.setViewPager(viewPager);

        slidingTabView.setSlidingAdapter(tabAdapter);

        tv_title.setText(""+classifyName);
    }

    private Bundle initBundle(){
        // Starts from the extras, or from an empty Bundle when the activity was started without
        // any, so the put calls below never act on null.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null){
            mBundle = new Bundle();
        }
        // Example: a URI with storeId=5 and nothing else passes the check, so storeId 5,
        // classifyId -1 and a null code and name are written over whatever the extras held.
        if (getFromUri()){
            mBundle.putLong(KEY_STOREID, storeId);
            mBundle.putLong(KEY_CLASSIFYID, classifyId);
            mBundle.putString(KEY_CLASSIFYCODE, classifyCode);
            mBundle.putString(KEY_CLASSIFYNAME, classifyName);
        }

        // Read back after the optional override so the title matches what the pages receive,
        // whether it came from the extras or from the URI.
        classifyName = mBundle.getString(KEY_CLASSIFYNAME);
        return mBundle;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    private boolean getFromUri(){
        // The URI is used when the store id parses, or when both classify params parse. Both
        // checks always run, so the classify params are parsed even when the store id parses.
        // Values that fail to parse keep their defaults (-1, null, null), and those are written.
        return !(errorStoreId() & errorClassifyParams());
    }

    /**
     * Parses classifyId first, then the code and name; an exception at any step (no URI, or a
     * missing or non-numeric classifyId) leaves the later fields untouched. Reports an error when
     * classifyId is still -1 or classifyCode is null.
     */
    private boolean errorClassifyParams() {
        try {
            Uri data = getIntent().getData();
            classifyId = Long.parseLong(data.getQueryParameter(KEY_CLASSIFYID));
            classifyCode = data.getQueryParameter(KEY_CLASSIFYCODE);
            classifyName = "" + data.getQueryParameter(KEY_CLASSIFYNAME);
        } catch (Exception e) {

        }
        return classifyId == -1 || classifyCode == null;
    }

    /**
     * Uses the same pattern for storeId: a missing URI or an unparsable value is swallowed, and
     * the error shows as storeId staying at -1.
     */
    private boolean errorStoreId() {
        try {
            storeId = Long.parseLong(getIntent().getData().getQueryParameter(KEY_STOREID));
        } catch (Exception e) {

        }
        return storeId == -1;
    }

    private SlidingTabView.SlidingAdapter tabAdapter = new SlidingTabView.SlidingAdapter(){

        @Override
        protected float getTabWeight(int index) {
            return 1f;
        }

        @Override
        protected int getTabCount() {
            return tabNames.length;
        }

        @Override
        protected View getView(int position, SlidingTabView tabView) {
            // Each tab is a plain TextView whose color comes from a state-list selector, so the
            // setSelected calls in the callbacks below are what can change a label's color.
            TextView textView = new TextView(ActivityClassifyDetail.this);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            textView.setTextSize(15);
            textView.setText(tabNames[position]);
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
            return DisplayUtils.dip2px(70F);
        }
    };

    /**
     * Builds pages from the bundle given at construction; FragmentPagerAdapter calls getItem only
     * when the manager has no fragment for that position yet.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        private Bundle bundle;
        public HomePagerAdapter(FragmentManager fm,Bundle bundle) {
            super(fm);
            this.bundle = bundle;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new FragmentGenreDetail();
                // A fresh Bundle per page leaves the shared bundle unchanged and keeps the two
                // fragments from sharing one arguments object, where the second tag type would
                // overwrite the first.
                Bundle mBundleNewest = new Bundle();
                mBundleNewest.putAll(bundle);
                mBundleNewest.putSerializable(KEY_TAGTYPE, ReadTagType.Newest);
                fragment.setArguments(mBundleNewest);

            } else {
                fragment = new FragmentGenreDetail();
                Bundle mBundleHottest = new Bundle();
                mBundleHottest.putAll(bundle);
                mBundleHottest.putSerializable(KEY_TAGTYPE, ReadTagType.Hottest);
                fragment.setArguments(mBundleHottest);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }
    }
}
