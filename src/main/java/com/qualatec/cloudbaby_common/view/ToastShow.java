/*
 * Shows toasts by posting a holder with the text and context to one shared Handler, which builds
 * and shows the toast in handleMessage. The message's what field picks the duration: 1 gives short
 * and anything else gives long. A null context means nothing is posted.
 */
package com.qualatec.cloudbaby_common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastShow
{

	static class MSG
	{
		Context context;
		String msg;
	}

	/**
	 * The Handler is built with no explicit Looper, so it binds to the looper of the thread that
	 * first loads this class, and the toasts are shown on that thread.
	 */
	public final static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				MSG m = (MSG) msg.obj;
				// what == 1 marks a short toast
				Toast.makeText(m.context, m.msg, msg.what == 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				// Clearing the fields drops the holder's references once the toast has been shown.
				m.context = null;
				m.msg = null;
			}
			catch (Exception e)
			{
			}
		}
	};

	/* 显示指定toast消息(长) */
	public static void ShowLongMessage(String str, Context context)
	{
		if (context != null)
		{
			MSG m = new MSG();
			m.context = context;
			m.msg = str;
			// A what of 0 falls to the long branch in handleMessage.
			mHandler.sendMessage(mHandler.obtainMessage(0, m));
		}
	}

	/* 显示指定toast消息(短) */
	public static void ShowShortMessage(String str, Context context)
	{
		if (context != null)
		{
			MSG m = new MSG();
			m.context = context;
			m.msg = str;
			mHandler.sendMessage(mHandler.obtainMessage(1, m));
		}
	}

	public static void init()
	{

	}

}
