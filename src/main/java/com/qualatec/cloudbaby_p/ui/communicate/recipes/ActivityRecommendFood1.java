/*
 * Shows a fixed default recommendation screen that only fills in the current user's family name,
 * and onInitData loads nothing. CustomRecipeActivity opens it when it has no ingredients from the
 * server.
 */
package com.qualatec.cloudbaby_p.ui.communicate.recipes;

import android.os.Bundle;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class ActivityRecommendFood1 extends ActivityBase {

	private TextView tv_name;

	@Override
	public void onInitView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(AccountManager.getInstance().getCurrentUser().getFamilyName());
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

	}

	@Override
	public int getContentView() {
		return R.layout.activity_recommend_food_default;
	}

}
