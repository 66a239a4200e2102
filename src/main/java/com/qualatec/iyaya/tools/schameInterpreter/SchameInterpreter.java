package com.qualatec.iyaya.tools.schameInterpreter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementDetailActivity;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.NewFeedBackActivity;
import com.qualatec.cloudbaby_p.ui.mine.UserDetailsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description:(schame语义解析类) </p>
 * 
 */

public class SchameInterpreter {
	
	public static final String TAG = SchameInterpreter.class.getSimpleName();
	
	/**
	 * Created once by getInstance; later calls return the same object even when they pass a
	 * different Context.
	 */
	private static SchameInterpreter mInstance = null;
	
	/**
	 * Passed to startActivity for web links and to every bean's click.
	 */
	private Context context;
	
	/*********************** URL类型 ***********************/
	
	public enum UrlType{
		/**
		 * NORMAL for strings starting with http, IN_APP for strings starting with inapphttp, and
		 * NOT_URL otherwise.
		 */
		NOT_URL, NORMAL, IN_APP
	}

	/*********************** 用户 ***********************/
	private static final String SCHAME_USER = "user";
	
	/*********************** 活动列表 ***********************/
	private static final String SCHAME_AMUSEMENT_LIST = "AMUSEMENT_LIST";
	
	private static final String SCHAME_ACTIVITIES = "activities";
	
	/*********************** 组活动 ***********************/
	private static final String SCHAME_OP_AMUSEMENT = "showactivity";
	
	private static final String SCHAME_OP_AMUSEMENT1 = "showActivity";
	
	/*********************** 应用插件入口 ***********************/
	private static final String SCHAME_SHOWPLUGIN = "showplugin";
	
	/*********************** 调用评论 ***********************/
	private static final String SCHAME_COMMONCOMMENT = "commoncomment";
	
	/*********************** 课程表 ***********************/
	private static final String SCHAME_SHOWCOURSEINFO = "showcourseinfo";
	
	/*********************** 专辑详情 ***********************/
	private static final String SCHAME_SHOWCOURSEALBUM = "showcoursealbum";
	
	/*********************** 专辑列表 ***********************/
	private static final String SCHAME_SHOWRESOURCEFEED = "showresourcefeed";
	
	/*********************** showcheckinmessage ***********************/
	private static final String SCHAME_SHOWCHECKINMESSAGE = "showcheckinmessage";
	
	/**
	 * Position in the eight-step sample cycle run by test, from 0 to 7.
	 */
	private int testIndex = 0;
	
	/**
	 * <p>Description:(构造函数) </p>
	 * 
	 */
	public SchameInterpreter(Context context) {
		this.context = context;
	}
	
	/**
	 * Double-checked creation under the class lock, so concurrent first calls still produce one
	 * instance; only the first call's Context is kept.
	 */
	public static SchameInterpreter getInstance(Context context) {
		if(mInstance == null){
			synchronized(SchameInterpreter.class){
				if(mInstance == null){
					mInstance = new SchameInterpreter(context);
				}
			}
		}
		return mInstance;
	}
	
	public UrlType isWebUrl(String schame){
		// inapphttp does not start with http, so the two checks never overlap; a null schame
		// throws NullPointerException.
		return schame.startsWith("http") ? UrlType.NORMAL 
				: (schame.startsWith("inapphttp") ? UrlType.IN_APP : UrlType.NOT_URL);
	}
	
	public String getWebUrl(String schame, UrlType type){
		return UrlType.NORMAL == type ? schame : 
			(UrlType.IN_APP == type ? schame.substring(5) : null);
	}
	
	/**
	 * <p>Description: 根据不同的URI，选择不同的class及参数解析<p>
	 *
	 */
	@SuppressWarnings("rawtypes")
	public SchameBean getSchameBean(String schame){
		SchameBean mSchameBean = null;
		
		String schameName;
		
		if(schame.startsWith("yxy://")) {
			
			if(-1 < schame.indexOf("?")){ // APP内部args
				schameName = schame.substring(6, schame.indexOf("?")); // schemaName
			}else{
				schameName = schame.substring(6);
			}
			
			if(SCHAME_AMUSEMENT_LIST.equals(schameName)){ // 班级活动列表
				mSchameBean = new SchameActivitiesBean(schameName, ClassAmusementActivity.class, argumentParser(schame));
			}else if(SCHAME_OP_AMUSEMENT.equals(schameName) || SCHAME_OP_AMUSEMENT1.equals(schameName)){ // 班级活动详情
				mSchameBean = new SchameAmusementDetailBean(schameName, ClassAmusementDetailActivity.class, argumentParser(schame));
			}else if(SCHAME_ACTIVITIES.equals(schameName)){ // 班级活动列表
				mSchameBean = new SchameActivitiesBean(schameName, ClassAmusementActivity.class, argumentParser(schame));
			}else if(SCHAME_USER.equals(schameName)){ // 用户
				mSchameBean = new SchameUserBean(schameName, UserDetailsActivity.class, argumentParser(schame));
			}else if(SCHAME_SHOWPLUGIN.equals(schameName)){ // 应用插件
				mSchameBean = new SchamePluginBean(schameName, ActivityMainTab.class, argumentParser(schame));
			}else if(SCHAME_COMMONCOMMENT.equals(schameName)){ // 调用评论
				mSchameBean = new SchameCommentBean(schameName, NewFeedBackActivity.class, argumentParser(schame));
			}
			
		}	
		
		// Names without a branch above, such as showcourseinfo, leave the result null, which
		// schameClick reports as false.
		return mSchameBean;
	}
	
	private Map<String, String> argumentParser(String schame){
		Map<String, String> args = null;
		// Without a '?' the result is null, not an empty map.
		if(-1 < schame.indexOf("?")){ // APP内部args
			args = new HashMap<>();
			// Pairs are split on '&' and each pair on its first '='. For example, a=1&b&c=x=y maps
			// a to 1, b to the empty string and c to x=y. A repeated key keeps its last value, and
			// nothing is URL-decoded.
			String[] arrayArgs = schame.substring(schame.indexOf("?") + 1).split("&");
			for(String string: arrayArgs){
				int eq = string.indexOf("=");
				if(eq < 0){
					args.put(string, "");
					continue;
				}
				args.put(string.substring(0, eq), string.substring(eq + 1));
			}
		}
		return args;
	}
	
	/*********************** public methods ***********************/
	
	/*********************** 跳转入口 ***********************/
	/**
	 * <p>Description: 推送或网页跳转方法入口，进入的参数 类型 <p>
	 *
	 */
	public boolean schameClick(String schame){
		try{
			// A web string returns true once the start call returns; any exception, including one
			// from a null schame, ends in false.
			if(UrlType.NOT_URL != isWebUrl(schame)){ // 网页schame
				UrlType urlType = isWebUrl(schame);
				if(UrlType.NORMAL == urlType){
					Uri uri = Uri.parse(getWebUrl(schame, urlType));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				}else{ 
					WebActivity.startWebActivity(context, getWebUrl(schame, urlType));
				}
				return true;
			}else{ // APP内部schame
				SchameBean schameBean = getSchameBean(schame);
				// True means a bean was found and its click returned; some beans catch their own
				// errors or start nothing, so true does not prove that a screen opened.
				if(schameBean != null){
					schameBean.click(context);
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 测试连接
	 */
	public void test(){
		String schame = "";
		// Each call sends the next of eight sample links through schameClick and advances
		// testIndex, wrapping from 7 back to 0.
		if(testIndex == 0){
			schame = "yxy://user?uid=1";
			testIndex = 1;
		}else if(testIndex == 1){
			schame = "yxy://activities";
			testIndex = 2;
		}else if(testIndex == 2){
			schame = "yxy://showactivity?amusementid=1";
			testIndex = 3;
		}else if(testIndex == 3){
			schame = "yxy://showplugin?plugin=NoticePlugin";
			testIndex = 4;
		}else if(testIndex == 4){
			schame = "yxy://commoncomment?type=1&id=1";
			testIndex = 5;
		}else if(testIndex == 5){
			schame = "yxy://showcoursealbum?albumid=1&classid=1&subscribed=1&title=小小牛顿";
			testIndex = 6;
		}else if(testIndex == 6){
			schame = "yxy://showresourcefeed?type=3&classid=1&id=1";
			testIndex = 7;
		}else if(testIndex == 7){
			schame = "yxy://showcheckinmessage?msgtype=1";
			testIndex = 0;
		}
		schameClick(schame);
	}
	
}
