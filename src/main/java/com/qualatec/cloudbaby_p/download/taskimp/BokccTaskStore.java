/*
 * Keeps a static map from video id to SDK Downloader instances. Each getDownloader call constructs
 * a new Downloader and replaces any earlier entry for that id. destroyDownloader drops the entry,
 * and both methods lock on the class.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import com.bokecc.sdk.mobile.download.Downloader;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BokccTaskStore {
	
	private static final ConcurrentHashMap<String,Downloader> downloaders = new ConcurrentHashMap<String,Downloader>();
	
	public static final synchronized Downloader getDownloader(File filePath, String videoId, String USER_ID, String API_KEY){
		Downloader downloader = null;
		downloader = new Downloader(filePath, videoId, USER_ID, API_KEY);
		downloaders.put(videoId, downloader);
		return downloader;
	}
	
	
	public static final synchronized void destroyDownloader(String videoId){
		downloaders.remove(videoId);
	}
}
