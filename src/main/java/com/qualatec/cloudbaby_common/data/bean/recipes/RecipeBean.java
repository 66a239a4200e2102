/*
 * Holds one cached week of recipes as an ORMLite table row and builds that row from a week-recipe
 * server response. RspToBean copies the response's day list, start date and end date, and stores
 * the week index the caller passes in. RecipesDao stores and reads these rows.
 */
package com.qualatec.cloudbaby_common.data.bean.recipes;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.cookbook.DayRecipe;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeExtRsp;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "RecipeBean")
public class RecipeBean {
	/**
	 * Primary key column; RspToBean never sets it, so every bean built there carries 0.
	 */
	@DatabaseField(id = true, columnName = "recipeId")
	public long id;

	/**
	 * ORMLite stores the whole list in one column as Java-serialized bytes, so the list and its
	 * DayRecipe elements must be Serializable.
	 */
	@DatabaseField(columnName = "weekRecipe", dataType = DataType.SERIALIZABLE)
	public ArrayList<DayRecipe> weekRecipe;
	@DatabaseField(columnName = "startDate")
	private long startDate;
	@DatabaseField(columnName = "endDate")
	private long endDate;
	@DatabaseField(columnName = "weekIndex")
	private long weekIndex;

	public RecipeBean() {
		
	}
	public List<DayRecipe> getWeekRecipe() {
		return weekRecipe;
	}
	public void setWeekRecipe(ArrayList<DayRecipe> weekRecipe) {
		this.weekRecipe = weekRecipe;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startdate) {
		this.startDate = startdate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getWeekIndex() {
		return weekIndex;
	}
	public void setWeekIndex(long weekIndex) {
		this.weekIndex = weekIndex;
	}
	/**
	 * The list passed in must really be an ArrayList, or the cast throws ClassCastException.
	 */
	public RecipeBean(List<DayRecipe> weekRecipe) {
		
		this.weekRecipe = (ArrayList<DayRecipe>) weekRecipe;
		
	}
	
	
	/**
	 * Returns null for a null response. Otherwise the day recipes go into a fresh list, so the
	 * bean does not share the response's list object.
	 */
	public static  RecipeBean RspToBean(GetWeekRecipeExtRsp weekRecipeExtRsp,long weekIndex){
		RecipeBean recipeData = null;
		if(weekRecipeExtRsp!=null){
			recipeData = new RecipeBean();
			recipeData.weekRecipe = new ArrayList<DayRecipe>();
			recipeData.getWeekRecipe().addAll(weekRecipeExtRsp.weekRecipe);
			recipeData.setStartDate(weekRecipeExtRsp.getStartDate());
			recipeData.setEndDate(weekRecipeExtRsp.getEndDate());
			recipeData.setWeekIndex(weekIndex);
			}

		return recipeData;
	}
}
