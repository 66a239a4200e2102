/*
 * Opens the detail screen for one class activity, taking its id from the amusementid argument that
 * SchameInterpreter parsed out of the link.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;

import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementDetailActivity;

import java.util.Map;

/**
 * <p>Description:(组活动schem解析类) </p>
 *
 */

public class SchameAmusementDetailBean extends SchameBean {
	
	private static final String SCHAME_OP_AMUSEMENT_AMUSEMENTID = "amusementid";
	
	public SchameAmusementDetailBean(String schameName, Class mClass, Map<String, String> args){
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		try{
			Intent intent = new Intent(context, ClassAmusementDetailActivity.class);
			String amusementidStr = args.get(SCHAME_OP_AMUSEMENT_AMUSEMENTID);
			if(Check.isNotEmpty(amusementidStr)){
				long amusementid = Long.valueOf(amusementidStr);
				intent.putExtra("amusement_id", amusementid);
				context.startActivity(intent);
			}
		}catch(Exception e){
			// A non-numeric id or a null args map throws above and is only printed here, so
			// SchameInterpreter.schameClick still returns true.
			e.printStackTrace();
		}
	}
}
