/*
 * Shows a read-only list of food records inside a pager page, with a title the host can read back.
 * initView builds the adapter through initData, attaches it to the list and turns off
 * pull-to-refresh and load-more, so rows only come from setData. The inner adapter renders each
 * record in one of two ways: as a meal-type header, or as a food row with one or two food slots.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.FoodRecordBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.BasePager;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipePager extends BasePager {


    /**
     * Title handed out by getPagerTitle; it stays empty when the two-argument constructor is used.
     */
    private String mPagerTitle = "";
    private XListView mListView;
    private List<FoodRecordBean> list = new ArrayList<>();

    private RecipeAdapter adapter;
    public RecipePager(Context context, int serial) {
        super(context, serial);
    }


    private RelativeLayout emptyView;

    public RecipePager(Context context, int serial, String title) {
        super(context, serial);
        mPagerTitle = title;
    }

    public RecipePager(Context context, int serial, List<FoodRecordBean> list, String title) {
        super(context, serial);
        mPagerTitle = title;
        adapter.addData(list);
    }

    @Override
    public View setContentView() {
        // The layout is inflated with no parent; the base class is expected to keep the returned
        // view as mRootView, which initView searches.
        return View.inflate(mContext, R.layout.pager_recipe, null);
    }

    @Override
    public void initView() {
        // initData must run first so that the adapter exists before it is attached to the list
        // below.
        initData();
        mListView = (XListView) mRootView.findViewById(R.id.list_learn_card);
        mListView.setAdapter(adapter);
        // With both refresh and load-more off, the list never asks for data itself; it only shows
        // what setData appends.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        emptyView = (RelativeLayout) mRootView.findViewById(R.id.rl_recipe_empty);
        // The list shows this layout while the adapter has no rows.
        mListView.setEmptyView(emptyView);
    }

    private void initData() {
        List<FoodRecordBean> list = new ArrayList<FoodRecordBean>();
        // The adapter starts on a fresh empty list, keeps it as mData and appends every later
        // batch to it.
        adapter = new RecipeAdapter(mContext,R.layout.item_list_food,list);
    }

    /**
     * 追加数据
     */
    public void setData(List<FoodRecordBean> list){
        // Appends only when Check.isNotEmpty accepts the list, so a call with no records leaves
        // the rows unchanged and triggers no redraw.
        if (Check.isNotEmpty(list)) adapter.addData(list);
    }

    public String getPagerTitle() {
        return mPagerTitle;
    }



    /**
     * Binds a FoodRecordBean to the item_list_food row; the record's type decides which of the two
     * sections is shown.
     */
    public class RecipeAdapter extends QuickAdapter<FoodRecordBean> {
        private List<FoodRecordBean> mData;

        public RecipeAdapter(Context context, int layoutResId, List<FoodRecordBean> data) {
            super(context, layoutResId, data);
            // The same list reference goes to the base adapter and is kept here, so addData can
            // grow the rows and then call notifyDataSetChanged.
            this.mData = data;
        }

        @Override
        protected void convert(BaseAdapterHelper helper, FoodRecordBean item) {
            // A NotFood record shows only the meal-type section. Its label is set only when
            // mealType is not empty.
            if(item.type == FoodRecordBean.FoodRecordType.NotFood) {
                helper.setVisible(R.id.layout_type, true);
                helper.setVisible(R.id.layout_food, false);
                if (Check.isNotEmpty(item.mealType))
                    helper.setText(R.id.item_meal_type, item.mealType);

            } else if(item.type == FoodRecordBean.FoodRecordType.Food) {

                helper.setVisible(R.id.layout_type, false);
                helper.setVisible(R.id.layout_food, true);
                helper.setVisible(R.id.layout_food_1, true);

                // Exactly two foods fill both slots. Any other size shows only the first slot: a
                // list of three shows one food. Element 0 is always read, so a Food record needs
                // at least one entry in foodList.
                if(2 == item.foodList.size()) {
                    helper.setVisible(R.id.layout_food_2, true);

                    // Each icon URL goes through ImageUtils.wrapImageUrl and then loads
                    // asynchronously into its slot with the shared thumbnail options.
                    ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(item.foodList.get(0).iconURL),
                            (ImageView) helper.getView(R.id.item_food_icon_1),
                            ImageManager.getThumbImageOptions());
                    helper.setText(R.id.item_food_name_1, item.foodList.get(0).name);

                    ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(item.foodList.get(1).iconURL),
                            (ImageView) helper.getView(R.id.item_food_icon_2),
                            ImageManager.getThumbImageOptions());
                    helper.setText(R.id.item_food_name_2, item.foodList.get(1).name);
                } else {
                    helper.setVisible(R.id.layout_food_2, false);

                    ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(item.foodList.get(0).iconURL),
                            (ImageView) helper.getView(R.id.item_food_icon_1),
                            ImageManager.getThumbImageOptions());
                    helper.setText(R.id.item_food_name_1, item.foodList.get(0).name);
                }


            }
        }

        /**
         * Appends to the adapter's own list and redraws. Earlier rows are kept, so repeated calls
         * add up.
         */
        public void addData(List<FoodRecordBean> recordBeans){
            mData.addAll(recordBeans);
            notifyDataSetChanged();
        }

        /**
         * Returns the enclosing pager's title.
         */
        public String getPagerTitle() {
            return mPagerTitle;
        }
    }

}
