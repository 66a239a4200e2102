/*
 * Shows a recipe's nutrient rows in an expandable list with pull-to-refresh turned off. The rows
 * come from a static ingredient list, which setData or the list constructor fills before the
 * activity is created. onCreate runs initView and then builds an ExpandAdapter from that list. The
 * group click listener reads the same static list and keeps groups with no recommended foods
 * collapsed, so setData must be called before onCreate for the rows to match.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.pager.GroupBean;
import com.qualatec.ybb.thrift.base.cookbook.FoodIngredients;
import com.qualatec.ybb.thrift.base.cookbook.FoodRecommend;

import java.util.ArrayList;
import java.util.List;

public class RecipesNutrientActivity extends TitleActivity {

	private GroupBean groupBean;
	private PullToRefreshExpandableListView refreshListView;
	private ExpandableListView expandableListView;
	private ExpandAdapter adapter;
	private List<String> list;
	private List<String> childrenList;

	private List<GroupBean> groupList;
	/**
	 * Static so it can be filled through setData before the activity starts; the system creates
	 * the activity with the no-argument constructor.
	 */
	private static List<FoodIngredients> ingredient = new ArrayList<FoodIngredients>();
	private String TAG = "RecipesNutrientActivity";

	public RecipesNutrientActivity() {
		
	}
	
	/**
	 * Appends to the shared static list without clearing it, so anything left by an earlier
	 * setData call stays in front.
	 */
	public RecipesNutrientActivity(List<FoodIngredients> ingredients) {
		ingredient.addAll(ingredients);
		DLog.e(TAG, "-----ingredients:" + ingredients);
	}

	@Override
	public void onInitTitle() {
		setLeftText("返回");
		setBackBtn();
		setTitleText("菜谱营养成分");
	}

	@Override
	public int getContentView() {
		return R.layout.layout_recipe_nutrient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it assigns expandableListView, which receives the
		// adapter next.
		initView();
		DLog.e(TAG, "---this.ingredients:" + ingredient);
		// The adapter copies the list here, so setData calls after onCreate do not change the rows
		// shown.
		adapter = new ExpandAdapter(ingredient, RecipesNutrientActivity.this);
		expandableListView.setAdapter(adapter);
	}

	/**
	 * Replaces the contents of the static list; being static, the data is shared by every instance
	 * until the next call.
	 */
	public static void setData(List<FoodIngredients> ingredients) {
		ingredient.clear();
		ingredient.addAll(ingredients);
	}

	private void initData() {
		
	}

	private void initView() {

		refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listview);
		// The adapter goes to the inner list, while the wrapper's mode is set to DISABLED so no
		// pull gesture starts a refresh.
		expandableListView = refreshListView.getRefreshableView();
		// Removes the default group arrow; the adapter's own icon marks the groups that can
		// expand.
		expandableListView.setGroupIndicator(null);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Positions line up with the adapter's copy only while the static list is
				// unchanged since onCreate.
				List<FoodRecommend> recommendFoods = ingredient.get(groupPosition).getRecommendFoods();
				// Groups without recommended foods do not expand
				if (recommendFoods == null) {
					// Returning true consumes the click, so a group without recommendations never
					// expands and its null child view is not shown.
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onInitView() {
		super.onInitView();
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
	}

}
