/*
 * Stores and builds the rows of a day's meal list. resolveIntoFoodRecordBean turns each MealRecipe
 * into one NotFood title row that carries the meal type, followed by Food rows that each hold up
 * to two foods. The id column is generated by the database, and foodList is stored through Java
 * serialization.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.cookbook.Food;
import com.qualatec.ybb.thrift.base.cookbook.MealRecipe;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="FoodRecordBean")
public class FoodRecordBean {
	@DatabaseField(columnName = "id", generatedId = true, unique = true)
    public long id;
	@DatabaseField(columnName="type", dataType = DataType.ENUM_STRING)
    public FoodRecordType type;
	@DatabaseField(columnName="mealType")
	public String mealType;
	@DatabaseField(columnName="foodList", dataType=DataType.SERIALIZABLE)
	public ArrayList<Food> foodList;
	@DatabaseField(columnName="date")
    public long date;
	
	public FoodRecordBean(){}

	public FoodRecordBean(FoodRecordType type) {
        this.type = type;
    }

    public enum FoodRecordType {
        Food, 
        NotFood
    }
    
    public static List<FoodRecordBean> resolveIntoFoodRecordBean(List<MealRecipe> dayRecipe){
        List<FoodRecordBean> datas = new ArrayList<FoodRecordBean>();
        
        // Null or empty input gives an empty list, never null.
        if(dayRecipe == null || dayRecipe.size() <= 0){
			return datas;
		}
        
		for(int i=0; i<dayRecipe.size(); i++){
			FoodRecordBean typeTitle = new FoodRecordBean(FoodRecordBean.FoodRecordType.NotFood);
			typeTitle.mealType = dayRecipe.get(i).getType();
			datas.add(typeTitle);
			
			List<Food> row = new ArrayList<Food>();
			List<Food> foods = dayRecipe.get(i).getFoodList();
			
			int count = foods.size();
			// A meal with no foods still keeps its title row.
			if(count == 0) continue;
			
			// Two foods per row; an odd last food gets a row of its own
			for (int j = 0; j < foods.size() && count > 0; j = j + 2) {
				ArrayList<Food> rowFood = new ArrayList<Food>();
				FoodRecordBean foodrow = new FoodRecordBean(FoodRecordBean.FoodRecordType.Food);
				
				// Example with 5 foods: j=0 takes foods 0 and 1 (count 3), j=2 takes foods 2 and 3
				// (count 1), and j=4 takes food 4 alone. The single branch does not lower count;
				// the j bound ends the loop at j=6.
				if (count >= 2) {
					rowFood.add(foods.get(j));
					rowFood.add(foods.get(j + 1));
					
					foodrow.foodList = rowFood;
					datas.add(foodrow);
					
					count-=2;
				} else {
					rowFood.add(foods.get(j));
					foodrow.foodList = rowFood;
					datas.add(foodrow);
				}
			 }
		}
		return datas;
    }
}
