/*
 * Shows the activity_link_user layout; both setup hooks are empty, so it adds no behavior of its
 * own.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class ActivityLinkUser extends ActivityBase {
	@Override
	public void onInitView() {
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	@Override
	public int getContentView() {
		return R.layout.activity_link_user;
	}
}
