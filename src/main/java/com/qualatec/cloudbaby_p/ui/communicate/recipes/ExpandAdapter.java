/*
 * Fills an ExpandableListView with one group row per FoodIngredients item, and one child row that
 * lists that item's recommended foods. The constructor copies the given list into the adapter's
 * own list, and every position lookup reads that copy. Observers are not kept, so the rows are
 * fixed once the adapter is built. Group and child rows are recycled through small holder objects
 * stored in each view's tag. The expand icon and the child row both depend on whether
 * getRecommendFoods() is null.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.base.cookbook.FoodIngredients;
import com.qualatec.ybb.thrift.base.cookbook.FoodRecommend;

import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter implements ExpandableListAdapter {

	/**
	 * This is the adapter's own copy, filled once in the constructor; every groupPosition passed
	 * in must be within 0..size-1.
	 */
	private List<FoodIngredients> ingredients = new ArrayList<FoodIngredients>();
	private LayoutInflater inflater;
	private String TAG = "ExpandAdapter";

	public ExpandAdapter(List<FoodIngredients> ingredients, Context context) {
		// Copies the element references, so later adds or removes on the caller's list do not
		// change the group count.
		this.ingredients.addAll(ingredients);
		inflater = LayoutInflater.from(context);
		for (FoodIngredients foodIngredients : ingredients) {
			String name = foodIngredients.getName();
			DLog.e(TAG, "---name:" + name);
		}
		
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		return ingredients.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports exactly one child, even when getRecommendFoods() is null. For that
		// case getChildView returns null, and RecipesNutrientActivity keeps such groups collapsed
		// when they are clicked.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ingredients.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's own ingredient; the child row is built from that ingredient's
		// recommended foods.
		return ingredients.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which stay stable because the private list is only filled in the
		// constructor.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		// A new row is inflated and its sub-views are cached in a holder on the tag. A recycled
		// row gets its holder back from the tag, so convertView must be a row built by this method
		// or the cast fails.
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = inflater.inflate(
					R.layout.item_recipe_nutrient, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.recipe_nutrient_name_tv);
			viewHolder.refValue = (TextView) convertView.findViewById(R.id.recipe_nutrient_refvalue);
			viewHolder.result = (TextView) convertView.findViewById(R.id.recipe_nutrient_result_tv);
			viewHolder.expandImg = (ImageView) convertView.findViewById(R.id.show_list_expand_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		DLog.e(TAG, "position:" + groupPosition +";name:" + ingredients.get(groupPosition).getName() + ";" +
				"推荐食材个数：" + ingredients.get(groupPosition).getRecommendFoods());
		// The icon is set or cleared on every bind because a recycled row may still show the icon
		// of another group.
		if (ingredients.get(groupPosition).getRecommendFoods() != null) {
			DLog.e(TAG, "position" + groupPosition + "设置了图标");
			viewHolder.expandImg
					.setImageResource(R.drawable.tch_icon_recipe_list);
		} else {
			viewHolder.expandImg.setImageBitmap(null);
		}

		viewHolder.name.setText(ingredients.get(groupPosition).getName());
		viewHolder.refValue.setText(ingredients.get(groupPosition).getRefValue());
		viewHolder.result.setText(ingredients.get(groupPosition).getResult());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View childView = null;
		ChildrenViewHolder viewHolder = null;
		// A null list marks an ingredient with no recommendations, and no child view is built for
		// it.
		List<FoodRecommend> recommendFoods = ingredients.get(groupPosition).getRecommendFoods();
		String nutrient = "";
		if (recommendFoods == null) {
			childView = null;
		} else {
			if (convertView == null) {
				viewHolder = new ChildrenViewHolder();
				convertView = inflater.inflate(
						R.layout.item_recipe_nutrient_expand, parent, false);
				viewHolder.nutrient = (TextView) convertView.findViewById(R.id.foodRecommend_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildrenViewHolder) convertView.getTag();
			}
			// The row text starts from the label string each time, so text from a recycled row is
			// not carried over.
			nutrient = "推荐食材:";
			if (recommendFoods != null) {
				// Puts "、" between names but not after the last one. For example, names A, B and C
				// give the label followed by "A、B、C". An empty list leaves only the label.
				for (int i = 0; i < recommendFoods.size(); i ++) {
					if (i == recommendFoods.size() - 1) {
						nutrient += recommendFoods.get(i).getName();
					} else {
						nutrient += recommendFoods.get(i).getName() + "、";
					}
				}
				viewHolder.nutrient.setText(nutrient);
			}
			childView = convertView;
		}
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only show text and do not take clicks.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	/**
	 * Holds the sub-views of one group row, stored with setTag so a recycled row skips
	 * findViewById.
	 */
	public class GroupViewHolder {
		TextView name;
		TextView refValue;
		TextView result;
		ImageView expandImg;
	}

	public class ChildrenViewHolder {
		TextView nutrient;
	}

}
