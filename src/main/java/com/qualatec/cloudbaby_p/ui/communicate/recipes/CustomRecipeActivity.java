/*
 * Loads a school's healthy recipes for one week from NetManager and shows them as seven swipeable
 * day pages with a tab indicator, then selects today's weekday tab. The week is held as a
 * startDate/endDate pair. getDate sets it to the current week, and an EventRecipePop from the
 * title popup moves it to the previous, current or next week before reloading. Each response
 * rebuilds all pages, refills the supplementary ingredient list that the right title button opens,
 * and queues a guide dialog 500 ms later through UIHandler.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.FoodRecordBean;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.BasePagerManager;
import com.qualatec.cloudbaby_p.data.event.EventRecipePop;
import com.qualatec.cloudbaby_p.ui.common.PopupWindowRecipeMenu;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.pager.RecipePager;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.view.indicator.TabPageIndicatorLearn;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.cookbook.DayRecipe;
import com.qualatec.ybb.thrift.base.cookbook.FoodIngredients;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeReq;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeRsp;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomRecipeActivity extends TitleActivity {
    static final int[] ICONS = new int[]{
            R.drawable.selector_learn_card_bg,
            R.drawable.selector_learn_card_bg,
            R.drawable.selector_learn_card_bg,
            R.drawable.selector_learn_card_bg,
            R.drawable.selector_learn_card_bg,
            R.drawable.selector_learn_card_bg,
    };
    private static final String TAG = CustomRecipeActivity.class.getSimpleName();
    private static final String RECIPES_CLASS_ID = "recipes_class_id";
    @ViewInject(R.id.ll_recipe_custom)
    private LinearLayout ll_recipe_custom;
    @ViewInject(R.id.vPager_recipe_content)
    private ViewPager mViewPager;
    @ViewInject(R.id.recipe_indicator)
    private TabPageIndicatorLearn mIndicator;
    private PagerAdapter mAdapter;

    private List<String> weekOptions;

    private long schoolId;
    /**
     * Set to 1 for the previous week, 0 for the current week and -1 for the next week by
     * onEventMainThread.
     */
    private long weekIndex = 0;
    /**
     * Both are "yyyy-MM-dd" strings sent with every request. createFoodPager also parses startDate
     * as the first of its seven pages.
     */
    private String startDate;
    private String endDate;
    private DateUtils dateUtils;
    /**
     * Captured once in getDate and reused for all later range shifts. Start is today plus (1 -
     * index) days and end is today plus (7 - index) days, so the range always covers seven dates.
     */
    private int dayofWeekIndex;
    private int currentPageIndex = 0;

    @ViewInject(R.id.rl_recipe_empty)
    private View emptyView;
    @ViewInject(R.id.empty_food_view)
    private TextView emptyNoticeInfo;

    private BasePagerManager<RecipePager> mPagerManager;
    /**
     * Cleared and refilled with the seven weekday labels each time createFoodPager runs.
     */
    private List<String> mPagerTitles = new ArrayList<String>();
    /**
     * Kept as one list object that each response clears and refills in place, so onRightClick
     * always reads the latest week's ingredients.
     */
    private List<FoodIngredients> ingredients = new ArrayList<FoodIngredients>();//补充食材

    @Override
    public int getContentView() {
        return R.layout.layout_recipe_custom;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // Registration lets onEventMainThread receive EventRecipePop; onDestroy unregisters this
        // activity.
        EventBus.getDefault().register(this);
        weekOptions = Arrays.asList(this.getResources().getStringArray(R.array.recipe_title));
        mPagerManager = new BasePagerManager<RecipePager>(this, RecipePager.class);
        // Starts with an empty pager manager. createFoodPager replaces this adapter once data
        // arrives.
        mAdapter = new MainPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        AccountManager manager = AccountManager.getInstance();
        schoolId = manager.getCurrentUser().getSchoolId();
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending guide message so showGuideView cannot run after the activity is
        // destroyed.
        UIHandler.removeCallbacksAndMessages(null);

    }

    private void getDate() {
        dateUtils = new DateUtils();
        dayofWeekIndex = DateUtils.getDayofWeekIndex();
        // With an index of 3, end is 4 days ahead and start is 2 days back, giving a seven-day
        // range that contains today.
        endDate = DateUtils.getCurTimeAddND(7 - (dayofWeekIndex), "yyyy-MM-dd");
        startDate = DateUtils.getCurTimeAddND(-(dayofWeekIndex) + 1, "yyyy-MM-dd");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Opening the recipes clears the pending notice count kept under the "CookbookPlugin" key.
        if (MessageCommon.hasNewMessageCount("CookbookPlugin")) {
            MessageCommon.clearNoticeCount("CookbookPlugin");
        }
        getDataFromNet();
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        // Entry 1 of recipe_title labels the current week. onEventMainThread indexes the same
        // array by popup position, and position 1 falls into its default case, the current week.
        setTitleText(weekOptions.get(1));
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        PopupWindowRecipeMenu popupWindowRecipeMenu = new PopupWindowRecipeMenu(this, v);
        popupWindowRecipeMenu.show();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // With no ingredients, the default screen opens. Otherwise the list travels as a
        // serialized intent extra; the field always holds an ArrayList, so the cast holds.
        if (ingredients == null || ingredients.size() == 0) {
            startActivity(new Intent(this, ActivityRecommendFood1.class));
        } else {
            Intent intent = new Intent(this, ActivityRecommendFood.class);
            intent.putExtra("ingredients", (Serializable) ingredients);
            startActivity(intent);
        }
    }


    public class MainPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_learn_card_bg;
        }

        @Override
        public int getCount() {
            return mPagerManager.getPagerSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the pager's root view itself, so the page key is the view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPagerManager.getPager(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecipePager basePager = mPagerManager.getPager(position);
            View view;
            // A missing pager yields a null page and nothing is added to the container.
            if (basePager == null) {
                view = null;
            } else {
                view = basePager.getRootView();
                container.addView(view);
            }
            return view;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = mPagerManager.getPager(position).getPagerTitle();
            return pageTitle;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed and rebuild it on a
            // data change.
            return POSITION_NONE;
        }
    }

    public void onEventMainThread(EventRecipePop popEvent) {
        if (popEvent != null) {
            // Shifts are whole weeks around the current range (1 - index .. 7 - index). With an
            // index of 3, position 0 gives -9..-3 days, the default gives -2..4 and position 2
            // gives 5..11, so the ranges sit end to end without gaps.
            switch (popEvent.position) {
                case 0:
                    weekIndex = 1;
                    startDate = DateUtils.getCurTimeAddND(-6 - dayofWeekIndex, "yyyy-MM-dd");
                    endDate = DateUtils.getCurTimeAddND(-dayofWeekIndex, "yyyy-MM-dd");
                    break;
                case 2:
                    weekIndex = -1;
                    startDate = DateUtils.getCurTimeAddND(8 - dayofWeekIndex, "yyyy-MM-dd");
                    endDate = DateUtils.getCurTimeAddND(14 - dayofWeekIndex, "yyyy-MM-dd");
                    break;
                default:
                    weekIndex = 0;
                    endDate = DateUtils.getCurTimeAddND(7 - (dayofWeekIndex), "yyyy-MM-dd");
                    startDate = DateUtils.getCurTimeAddND(-(dayofWeekIndex) + 1, "yyyy-MM-dd");
                    break;
            }
            // The title comes from the same position, so popup positions must line up with
            // recipe_title entries.
            setTitleText(weekOptions.get(popEvent.position));
            getDataFromNet();
        }
    }


    private void showRecipes(GetWeekHealthRecipeRsp response) {
        // A null response means the request failed. The error text shows in the empty view and the
        // recipe content is hidden.
        if (response == null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyNoticeInfo.setText(R.string.api_error);
            emptyView.setVisibility(View.VISIBLE);
            ll_recipe_custom.setVisibility(View.GONE);
        } else {
            // Pages are rebuilt before the content is made visible.
            List<DayRecipe> weekRecipe = response.getWeekRecipe();
            createFoodPager(weekRecipe);
            emptyView.setVisibility(View.GONE);
            ll_recipe_custom.setVisibility(View.VISIBLE);
        }
    }

    GetWeekHealthRecipeReq req;

    public void getDataFromNet() {
        DLog.e(TAG, "------" + "schoolId:" + schoolId);
        // Both callbacks below dismiss this progress dialog.
        DialogUtils.getInstance().showProgressDialog("加载中", getSupportFragmentManager());
        NetManager.getInstance().getWeekRecipeRequest(new NetManager.Listener<GetWeekHealthRecipeRsp>() {
            @Override
            public void onResponse(GetWeekHealthRecipeRsp getWeekHealthRecipeRsp) {
                showRecipes(getWeekHealthRecipeRsp);

                // Clearing first stops the previous week's ingredients from carrying over when the
                // new response has none set.
                ingredients.clear();
                if (getWeekHealthRecipeRsp.isSetIngredients()) {
                    ingredients.addAll(getWeekHealthRecipeRsp.getIngredients());
                }
                showRecommdFood();

                DialogUtils.getInstance().dismissProgressDialog();
                // Message 0 reaches UIHandler after 500 ms and calls showGuideView. Both success
                // and error post it.
                UIHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.d(TAG, retCode + "" + retCode);
                DLog.e(TAG, "--------" + "msg" + msg);
                ToastUtils.DebugToast("msg:" + msg + "retCode: " + retCode);
                showRecipes(null);
                DialogUtils.getInstance().dismissProgressDialog();
                UIHandler.sendEmptyMessageDelayed(0, 500);
            }
        }, startDate, endDate, schoolId);
    }

    /**
     * The right button gets the recipe icon only when at least one ingredient has recommended
     * foods. The title buttons are enabled in either case.
     */
    private void showRecommdFood() {
        for (int i = 0; i < ingredients.size(); i++) {
            FoodIngredients ingredient = ingredients.get(i);
            if (ingredient.getRecommendFoodsSize() != 0) {
                setRightBtn(R.drawable.p_recipe);
                enableTitleBtn();
                return;
            }
        }


        enableTitleBtn();
    }

    private void createFoodPager(List<DayRecipe> weekRecipe) {
        try {
            // The adapter, the child views and the pagers are all cleared before the rebuild, so
            // pages from the earlier week do not remain.
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
            mPagerManager.clearPager();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formater.parse(startDate);
            calendar.setTime(date);
            //初始化所有的标题
            if (mPagerTitles != null) {
                mPagerTitles.clear();
            }
            // Builds exactly seven pages, one per day from startDate, whatever the response holds.
            for (int i = 0; i < 7; i++) {
                // Resetting to startDate on each pass makes each add an offset from the start
                // rather than a running total: i=3 is three days after startDate.
                calendar.setTime(date);
                calendar.add(Calendar.DATE, i);
                String dateStr = formater.format(calendar.getTime());
                // The tab title is the weekday name of that date, which changeCurrentItem later
                // matches against today.
                String pagerTitles = getWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
                mPagerTitles.add(pagerTitles);
                RecipePager pager = new RecipePager(this, i, pagerTitles);
                if (weekRecipe != null) {
                    for (int j = 0; j < weekRecipe.size(); j++) {
                        String sDateStr = formater.format(weekRecipe.get(j).getDate());
                        // Recipes are matched to a page by calendar day only. setData is called
                        // for each matching entry, and a day with no match gets no data.
                        if (dateStr.equals(sDateStr)) {
                            List<FoodRecordBean> datas = FoodRecordBean.resolveIntoFoodRecordBean(weekRecipe.get(j).getMealRecipe());
                            pager.setData(datas);
                        }
                    }
                }
                mPagerManager.putPager(i, pager);
            }
            mAdapter = new MainPagerAdapter();
            mViewPager.setAdapter(mAdapter);
            // The indicator redraws its tabs from the new adapter's titles.
            mIndicator.notifyDataSetChanged();
            changeCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the page whose title equals today's weekday label from DateUtils.getCardWeekDay.
     * When no title matches, index is 0 and the first page is shown.
     */
    private void changeCurrentItem() {
        try {
            String weekDays = DateUtils.getCardWeekDay();
            int index = getPagerPositionByTitle(weekDays);
            if (index <= mPagerManager.getPagerSize()) {
                mViewPager.setCurrentItem(index);
                mIndicator.setCurrentItem(index);
            } else {
                mViewPager.setCurrentItem(0);
                mIndicator.setCurrentItem(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear search over the built pages. The fallback 0 is also the first page's index, so a
     * missing title cannot be told apart from a match on the first page.
     */
    private int getPagerPositionByTitle(String title) {
        int position = 0;
        try {
            for (int i = 0; i < mPagerManager.getPagerSize(); i++) {
                RecipePager pager = mPagerManager.getPager(i);
                if (pager.getPagerTitle().equals(title)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }


    //handler
    private final Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showGuideView();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * 显示引导图
     */
    private void showGuideView() {
        // The guide shows only when GuideManager returns a positive resource for this class's key
        // and the current role is SchoolManager. It is then marked as shown under that same key.
        int resourceId = GuideManager.getInstance(this).getGuideAlertRes(CustomRecipeActivity.class.getSimpleName());
        if (resourceId > 0 && Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole()) {
            GuideDialog.Builder builder = new GuideDialog.Builder(this, mTitleView, Integer.valueOf(resourceId), null);
            GuideDialog dialog = builder.create();
            dialog.show();
            GuideManager.getInstance(this).setGuideShow(CustomRecipeActivity.class.getSimpleName());
            // The width is applied after show(), stretching the dialog window to the full screen
            // width.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UIUtils.getScreenWidth(this);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK constants to Chinese weekday labels. Any other value returns an
     * empty string.
     */
    private String getWeekDay(int id) {
        String weekDay = "";
        try {
            switch (id) {
                case Calendar.MONDAY:
                    weekDay = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekDay = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekDay = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekDay = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekDay = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekDay = "周六";
                    break;
                case Calendar.SUNDAY:
                    weekDay = "周日";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekDay;
    }

}
