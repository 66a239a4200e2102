/*
 * Shows a list of ingredients to add, where each row pairs one ingredient with its recommended
 * foods, under the current user's family name. onInitData takes the list from the intent extra
 * "ingredients" and drops entries that have no recommended foods. The adapter reads the ingredient
 * field on every call, so it shows whatever list that field holds when the ListView asks. Each row
 * is bound through a ViewHolder stored as the row view's tag.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.ybb.thrift.base.cookbook.FoodIngredients;
import com.qualatec.ybb.thrift.base.cookbook.FoodRecommend;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecommendFood extends ActivityBase {
	private ListView lv_list;
	/**
	 * Held per instance. onInitData replaces it with the list from the intent.
	 */
	private List<FoodIngredients> ingredient = new ArrayList<FoodIngredients>();
	private TextView tv_user_name;
	private View footer;

	@Override
	public void onInitView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setText(AccountManager.getInstance().getCurrentUser().getFamilyName());
		lv_list.setAdapter(adapter);
		// The footer is created and added only when none exists yet, so running onInitView again
		// on the same instance does not stack a second footer.
		if (footer == null) {
			footer = View.inflate(this, R.layout.footer_recommend_food, null);
			lv_list.addFooterView(footer);
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Counts only data rows; the ListView wraps this adapter when a footer is added and
			// handles the footer itself.
			return ingredient.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row already carries its ViewHolder as its tag, so only a newly inflated
			// row needs a holder made and attached.
			if (convertView == null) {
				convertView = View.inflate(ActivityRecommendFood.this, R.layout.item_recommend_food, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}

	};

	@Override
	public int getContentView() {
		return R.layout.activity_recommend_food;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		ingredient = (List<FoodIngredients>) getIntent().getSerializableExtra("ingredients");
		// Removing an item shifts the later items down by one, so i is stepped back to recheck the
		// same index. With [A without foods, B without foods, C], A is removed at i=0, i returns
		// to 0, and B is then checked and removed too, leaving [C].
		for (int i = 0; i < ingredient.size(); i++) {
			FoodIngredients ingredients = ingredient.get(i);
			if (ingredients.getRecommendFoodsSize() == 0) {
				ingredient.remove(i);
				i--;
			}
		}
	}

	class ViewHolder {
		private TextView tv_name, tv_food;
		private int position;

		ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_food = (TextView) view.findViewById(R.id.tv_food);
		}

		public void refresh(int position) {
			this.position = position;
			// The row label is the ingredient name with a fixed prefix and a trailing colon.
			tv_name.setText("补充" + ingredient.get(position).getName() + ":");
			StringBuilder sb = new StringBuilder();
			List<FoodRecommend> recommendFoods = ingredient.get(position).getRecommendFoods();
			if (recommendFoods != null) {
				// Joins food names with 、 and adds the separator after every name except the last,
				// so the names rice and egg give "rice、egg". When the food list is null, tv_food
				// is not set and keeps whatever text the view already has.
				for (int i = 0; i < recommendFoods.size(); i++) {
					if (i == recommendFoods.size() - 1) {
						sb.append(recommendFoods.get(i).getName());
					} else {
						sb.append(recommendFoods.get(i).getName()).append("、");
					}

				}
				tv_food.setText(sb.toString());
			}

		}
	}
}
