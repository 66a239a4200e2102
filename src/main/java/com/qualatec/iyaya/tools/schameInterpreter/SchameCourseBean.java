/*
 * Course link model: the constructor only passes its values to SchameBean, and click starts no
 * screen.
 */
package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;

import java.util.Map;

/**
 * <p>Description:(课程解析类) </p>
 *
 */

public class SchameCourseBean extends SchameBean {

	public SchameCourseBean(String schameName, Class mClass, Map<String, String> args) {
		super(schameName, mClass, args);
	}

	@Override
	public void click(Context context) {
		
	}

}
