namespace java com.qualatec.ybb.thrift.base.cookbook

struct Food {
  1: string name,
  2: string iconURL,
  3: string type,
}

struct MealRecipe {
  1: string type,
  2: list<Food> foodList,
}

struct DayRecipe {
  1: i64 date,
  2: list<MealRecipe> mealRecipe,
}

struct FoodRecommend {
  1: string name,
}

struct FoodIngredients {
  1: string name,
  2: string refValue,
  3: string result,
  4: list<FoodRecommend> recommendFoods,
}

struct GetWeekRecipeReq {
  1: string fingerprint,
}

struct GetWeekRecipeRsp {
  1: bool hasUpdate,
  2: list<DayRecipe> weekRecipe,
}

struct GetWeekRecipeExtReq {
  1: i64 weekIndex,
}

struct GetWeekRecipeExtRsp {
  1: list<DayRecipe> weekRecipe,
  2: i64 startDate,
  3: i64 endDate,
}

struct GetWeekHealthRecipeReq {
  1: string startDate,
  2: string endDate,
  3: i64 schoolId,
}

struct GetWeekHealthRecipeRsp {
  1: list<DayRecipe> weekRecipe,
  2: list<FoodIngredients> ingredients,
}
