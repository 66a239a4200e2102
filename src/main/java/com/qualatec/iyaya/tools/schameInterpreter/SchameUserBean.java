/*
 * Opens PersonalCardActivity for the user named by the uid argument.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;

import java.util.Map;

/**
 * <p>Description:(用户解析类) </p>
 *
 */

public class SchameUserBean extends SchameBean {
	
	private static final String SCHAME_USER_UID = "uid";

	public SchameUserBean(String schameName, Class mClass, Map<String, String> args) {
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		Intent intent = new Intent(context, PersonalCardActivity.class);
		String userId = args.get(SCHAME_USER_UID);
		intent.putExtra("personal_user_id", userId);
		context.startActivity(intent);
	}

}
