package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.data.bean.recipes.RecipeBean;
import com.qualatec.cloudbaby_common.family.db.RecipesDao;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.NetManager;
import com.qualatec.ybb.thrift.base.cookbook.DayRecipe;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeRsp;
import com.qualatec.ybb.thrift.base.cookbook.MealRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康食谱
 *
 */
public class RecipesActivity extends WebActivity {
	private static final String RECIPES_CLASS_ID = "recipes_class_id";
	private static final String TAG = RecipesActivity.class.getSimpleName();
	private long classId;
	private String fingerprint;
    private long weekIndex;

    @Override
    public int getContentView() {
        return R.layout.webview_activity;
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        setTitleText(getResources().getString(R.string.health_recipe));
    }

    @Override
    public void onInitData(Bundle bundle) {
        super.onInitData(bundle);
        // classId is 0 when the intent carries no RECIPES_CLASS_ID extra.
        classId =  getIntent().getLongExtra(RECIPES_CLASS_ID,0);
        // Dismissed in both onResponse and onErrorResponse.
        DialogUtils.getInstance().showProgressDialog("加载中", getSupportFragmentManager());
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    private void showRecipes(GetWeekRecipeRsp recipeRsp) {
    	// Opening the recipes clears the CookbookPlugin unread count.
    	if(MessageCommon.hasNewMessageCount("CookbookPlugin")) {
    		MessageCommon.clearNoticeCount("CookbookPlugin");
    	}
		Gson gson = new Gson();
		List<DayRecipe> mDayRecipes = updateRecipes(recipeRsp);
		// Gson turns the day list into a JSON array literal that becomes the argument of the
		// page's loaderFood function; an empty list becomes "[]".
		String jsonStr = gson.toJson(mDayRecipes);
		mWebView.loadUrl("javascript:loaderFood(" + jsonStr + ")");
    }

    /**
     * With hasUpdate the server week is stored and shown. Otherwise the first cached entry is
     * shown, or an empty list when nothing is cached.
     */
    private List<DayRecipe> updateRecipes(GetWeekRecipeRsp weekRecipe) {
        List<DayRecipe> dayRecipes = new ArrayList<>();
        if(weekRecipe.hasUpdate){
            dayRecipes = weekRecipe.getWeekRecipe();
            // Stored before returning so a later response without an update can fall back to this
            // week.
            RecipesDao.getInstance().updateData(new RecipeBean(weekRecipe.weekRecipe));
        }else{
            List<RecipeBean>  recipes = RecipesDao.getInstance().query();
            if(Check.isNotEmpty(recipes)) {
                dayRecipes = recipes.get(0).weekRecipe;
            }
        }
        return dayRecipes;
    }

	private void setEmptyViewInfo(boolean isShowEmptyNotice) {
		isShowEmptyNotice(isShowEmptyNotice);
		if(isShowEmptyNotice) {
			emptyNoticeInfo.setText("暂无食谱");
		}
	}


    @Override
    public void getDataFromNet() {
    	NetManager.getInstance().getWeekRecipeReq(new NetManager.Listener<GetWeekRecipeRsp>() {
    		
				@Override
				public void onResponse(GetWeekRecipeRsp response) {
					DLog.d(TAG, response.toString());
					// Without an update the week list may be empty; the cached recipes are used instead
					if (Check.isNotEmpty(response.getWeekRecipe())
							&& Check.isNotEmpty(response.getWeekRecipe().get(0).getMealRecipe())) {
						MealRecipe mealRecipe = response.getWeekRecipe().get(0).getMealRecipe().get(0);
						if (Check.isNotEmpty(mealRecipe.getFoodList())) {
							DLog.d(TAG, mealRecipe.getFoodList().get(0).getType());
						}
						DLog.d(TAG, mealRecipe.getType());
					}
					
					// The empty notice is hidden before the page renders the recipes.
					setEmptyViewInfo(false);
					showRecipes(response);
					DialogUtils.getInstance().dismissProgressDialog();
				}

				

				@Override
				public void onErrorResponse(String msg, int retCode) {
					DLog.d(TAG, retCode + "" + retCode);
					ToastUtils.DebugToast("msg:" + msg + "retCode: " + retCode);
					// Any error shows the "暂无食谱" notice, whether or not recipes were shown before.
					setEmptyViewInfo(true);
            		setTitle(getResources().getString(R.string.health_recipe));
					DialogUtils.getInstance().dismissProgressDialog();
				}
			}, fingerprint,classId);
    }

}
