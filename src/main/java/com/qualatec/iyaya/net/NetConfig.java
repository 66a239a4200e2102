/*
 * Resolves the address every request is posted to and holds the shared request timing defaults.
 * getUrl fills a cached static from updateNetEnv on first use. Release builds always get the fixed
 * production address; debuggable builds read a value stored in shared preferences under
 * NET_ENV_KEY, which defaults to production. setNetEnv stores a new value in debug builds only and
 * refreshes the cache at once. getServer and getH5Url are both derived from the same cached
 * address.
 */
package com.qualatec.iyaya.net;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.appframework.util.SharedPreferencesUtils;

public class NetConfig {

	/** 默认超时 */
	public final static int DEFAULT_TIMEOUT_MS = 10000;
	/** 默认次数 */
	public final static int DEFAULT_MAX_RETRIES = 1;
	/** 默认方式 */
	public final static float DEFAULT_BACKOFF_MULT = 1f;
	/**
	 * 正式请求地址
	 */
	private static final String PUBLIC_ENV = "http://appapi.service.example/services/provider/handler";

	/**
	 * 测试请求地址
	 */
	private static final String TEST_ENV = "http://devtest.appapi.service.example/services/provider/handler";
	
	private static final String NATIVE_ENV = "http://192.168.31.169:8080/ybb-appapi/services/provider/handler";

	/**
	 * 网络环境关键字
	 */
	public static final String NET_ENV_KEY = "netEnvironment";
	/**
	 * 默认apk版本号
	 */
	public static final int BUILD_NUM = 2;
	/**
	 * 默认渠道号
	 */
	public static final String CHANNEL_DEFAULT = "default_channel";
	/**
	 * 渠道配置键
	 */
	public static final String CHANNEL = "QUALATEC_CHANNEL";

	/**
	 * Thrift 版本
	 */
	public static final String THRIFT_VERSION = "3";

	/**
	 * 网络请求地址
	 */
	private static String URL;

	public static String getUrl() {
		// After the first resolution the cached value is returned as-is until updateNetEnv runs
		// again.
		if (Check.isEmpty(URL)) {
			updateNetEnv();
		}
		return URL;
	}

	/** The scheme and host (with port) of the server that getUrl() lies on. */
	public static String getServer() {
		return getUrl().replaceFirst("^(\\w+://[^/]+).*$", "$1");
	}

	/** Base of the H5 pages, on the same server as getUrl(). */
	public static String getH5Url() {
		return getServer() + "/h5/";
	}

	public static void updateNetEnv() {
		String type = PUBLIC_ENV;
		// Outside debuggable builds the stored preference is never consulted.
		if (DebugUtil.isDebuggable()) {
			// The cast expects a String, which is what setNetEnv stores under this key.
			type = (String) SharedPreferencesUtils.getParam(MainApplication.getApplication(),
					NET_ENV_KEY, PUBLIC_ENV);
		}
		DLog.d("NetConfig", "NetConfig type: " + type);
		URL = type;
	}

	public static void setNetEnv(String url) {
		// In a release build the argument is discarded, and the refresh below re-reads production.
		if (DebugUtil.isDebuggable()) {
			SharedPreferencesUtils.setParam(MainApplication
					.getApplication(), NET_ENV_KEY, url);
		}
		// Refreshing here means the next getUrl call already sees the new address.
		updateNetEnv();
	}
}
