/*
 * Opens the screen for the app plugin named by the plugin argument: AttandencePlugin,
 * PerformancePlugin, CookbookPlugin and NoticePlugin each select one activity class before a
 * single startActivity call.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.recipes.CustomRecipeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RedFlowerAcivity;

import java.util.Map;

/**
 * <p>Description:(解析APP插件schame) </p>
 *
 */

public class SchamePluginBean extends SchameBean {
	
	private static final String SCHAME_SHOWPLUGIN_PLUGIN = "plugin";

	public SchamePluginBean(String schameName, Class mClass, Map<String, String> args) {
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		// There is no local try here: a null args map throws, and SchameInterpreter.schameClick
		// catches the exception and returns false.
		String plugin = args.get(SCHAME_SHOWPLUGIN_PLUGIN);
		
		Intent intent = new Intent();
		
		// Calling equals on the literal keeps a missing plugin value from throwing; names must
		// match exactly, including case.
		if("AttandencePlugin".equals(plugin)){
			intent.setClass(context, SignActivity.class);
		}else if("PerformancePlugin".equals(plugin)){
			intent.setClass(context, RedFlowerAcivity.class);
		}else if("CookbookPlugin".equals(plugin)){
			intent.setClass(context, CustomRecipeActivity.class);
		}else if("NoticePlugin".equals(plugin)){
			intent.setClass(context, NoticeActivity.class);
		}
		
		context.startActivity(intent);
	}



}
