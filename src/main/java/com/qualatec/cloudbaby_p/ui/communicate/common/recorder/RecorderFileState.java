/*
 * Callbacks an observer uses to report that one watched file was written, created or deleted.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common.recorder;

public interface RecorderFileState {
	
	/**
	 * 监听的文件被修改时回调
	 */
	public void onWrite();
	
	/**
	 * 监听的文件被创建时回调
	 */
	public void onCreate();
	
	
	/**
	 * 监听的文件被删除时回调
	 */
	public void onDelete();
}
