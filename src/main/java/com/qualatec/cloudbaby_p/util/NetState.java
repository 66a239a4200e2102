/*
 * Reports the active network as an int code: 0 for a connected non-mobile type, 1 for mobile, and
 * -1 when nothing is connected. The public check methods all route through the private
 * checkNetState, which picks a mode: -1 is silent, 0 shows a toast naming the state, and 1 logs
 * and calls an INetCallBack. The last application context passed in is kept in a static field, so
 * a later call with a null context still works; if none was ever given, the call throws
 * NullPointerException.
 */
package com.qualatec.cloudbaby_p.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_common.view.ToastShow;

public class NetState
{
	private static final String TAG = NetState.class.getSimpleName();
	private static Context mContext = null;
	/**
	 * Read by hardWarn; it is null outside a hard-warn check, so the other modes never fire
	 * callbacks.
	 */
	private static INetCallBack mCallBack = null;

	public interface INetCallBack
	{
		public void onConfirm();

		public void onCancel();

		public void onNoneNet();
	}

	public static int getNetState(Context context)
	{
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected())
		{
			// The type name is lowercased, so "MOBILE" and "mobile" both give 1, while any other
			// name, such as "wifi", gives 0.
			String netName = activeNetInfo.getTypeName().toLowerCase();
			if (netName != null)
			{
				if (netName.equals("mobile"))
					netType = 1;
				else
					netType = 0;
			}
		}

		return netType;
	}

	/**
	 * 不提示，静默状态
	 * 
	 * @param context
	 * @return
	 */
	public static int checkNetState(Context context)
	{
		return checkNetState(context, -1);
	}

	/**
	 * 软提示框
	 * 
	 * @param context
	 * @return
	 */
	public static int checkNetStateForSoftWarn(Context context)
	{
		return checkNetState(context, 0);
	}

	/**
	 * 硬提示框
	 * 
	 * @param context
	 * @param callBack
	 * @return
	 */
	public static int checkNetStateForHardWarn(Context context, INetCallBack callBack)
	{
		// Kept in a static field only for the duration of this call.
		mCallBack = callBack;
		try
		{
			return checkNetState(context, 1);
		}
		finally
		{
			mCallBack = null;
		}
	}

	/**
	 * 检测网络状态
	 * 
	 * @param context
	 * @param mode
	 *            0-软提示框，1-硬提示框
	 * @return
	 */
	private static int checkNetState(Context context, int mode)
	{
		if (context != null)
			mContext = context.getApplicationContext();
		if (mContext != null)
		{
			int state = getNetState(mContext);
			switch (mode)
			{
			case 0:
				softWarn(state);
				break;
			case 1:
				// hardWarn gets the caller's context as passed, which can be null when mContext
				// came from an earlier call.
				hardWarn(context, state);
				break;
			default:
				break;
			}
			return state;
		}
		else
		{
			throw new NullPointerException("传入了一个空的Context获取网络连接状态！");
		}
	}

	/**
	 * 软提示框
	 * 
	 * @param state
	 */
	private static void softWarn(int state)
	{
		// Toasts use ApplicationP.context, not the context given to checkNetState.
		switch (state)
		{
		case 0:
			ToastShow.ShowLongMessage("Wifi连接", ApplicationP.context);
			break;
		case 1:
			ToastShow.ShowLongMessage("移动网络连接", ApplicationP.context);
			break;
		case -1:
			ToastShow.ShowLongMessage("无连接", ApplicationP.context);
			break;
		}
	}

	/**
	 * 硬提示框
	 * 
	 * @param context
	 * @param state
	 */
	private static void hardWarn(Context context, int state)
	{
		switch (state)
		{
		case 0:
			Log.d(TAG, "Wifi连接");
			if (mCallBack != null)
				mCallBack.onConfirm();
			break;
		// A mobile connection only logs and calls no callback.
		case 1:
			Log.d(TAG, "移动网络连接");
			break;
		case -1:
			Log.d(TAG, "无连接");
			if (mCallBack != null)
				mCallBack.onNoneNet();
			break;
		}
	}
}
