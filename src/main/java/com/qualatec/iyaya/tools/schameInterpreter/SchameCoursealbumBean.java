/*
 * Course-album link model: the constructor forwards the name, class and arguments to SchameBean,
 * and click starts no screen.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;

import java.util.Map;

/**
 * <p>Description:(主题解析类) </p>
 *
 */

public class SchameCoursealbumBean extends SchameBean {

	public SchameCoursealbumBean(String schameName, Class mClass, Map<String, String> args) {
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		
	}
	
}
