package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;

import java.util.Map;

/**
 * <p>Description:(Schame模型-抽象类) </p>
 *
 */

public abstract class SchameBean {
	
	public String schameName;
	
	public Class mClass;
	
	/**
	 * Null when the link had no '?', so a subclass that reads it has to cope with a missing map.
	 */
	public Map<String, String> args;
	
	public SchameBean(String schameName, Class mClass, Map<String, String> args){
		this.schameName = schameName;
		this.mClass = mClass;
		this.args = args;
	}
	
	/**
	 * <p>Description: 根据语义点击跳转APP内对应的页面<p>
	 *
	 */
	public abstract void click(Context context);
	
}
