/*
 * An activity subclass of ActivityBase whose layout hook returns 0 and whose view and data setup
 * hooks do nothing.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo.switchbaby;

import android.os.Bundle;

import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class SwitchBabyActivity extends ActivityBase{

	@Override
	public int getContentView() {
		return 0;
	}

	@Override
	public void onInitView() {
		
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		
	}
	
}
