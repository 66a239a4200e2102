/*
 * Handles the activity-list link names: click ignores the stored name and arguments and opens
 * ClassAmusementActivity with no extras, so any query parameters on the link have no effect.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;

import java.util.Map;

/**
 * <p>Description:(活动应用schame解析类) </p>
 *
 */

public class SchameActivitiesBean extends SchameBean {

	public SchameActivitiesBean(String schameName, Class mClass, Map<String, String> args){
		super(schameName, mClass, args);
	}
	
	@Override
	public void click(Context context) {
		Intent intent = new Intent(context, ClassAmusementActivity.class);
		context.startActivity(intent);
	}
}
