/*
 * Registers the device with the XG push service under an account derived from the login state,
 * then tags the device and reports its token to the app server. The single instance remembers the
 * last account sent to XG in mAccount, so repeated register calls with the same account do
 * nothing. unregister resets it to empty, and so does a failed registration, so the next register
 * reaches XG again. Results arrive through XG callbacks, and reportPushInfo runs only after a
 * successful registration.
 */
package com.qualatec.cloudbaby_common.module.push;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.apache.thrift.TBase;

public class PushManager
{
    private static final String TAG = PushManager.class.getSimpleName();
    /**
     * Created lazily by getInstance, which locks on the AccountManager class object while creating
     * it.
     */
    private static PushManager mInstance = null;

    /**
     * Last account handed to XG; it starts empty, so the first register always goes out, including
     * one for the "*" account.
     */
    private String mAccount = "";

    public static PushManager getInstance()
    {
        // Checked again inside the lock so two threads arriving together still create one
        // instance.
        if (mInstance == null)
        {
            synchronized (AccountManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    private PushManager()
    {
        // Runs once, on the first getInstance, and turns XG debug output off.
        XGPushConfig.enableDebug(BaseApplication.getContext(), false);
    }

    /**
     * 如果已经登录就用创建时间+userId注册为账号否者为*类型账号
     */
    public void register()
    {
        String account = "*";
        if (AccountManager.getInstance().isLogin())
        {
            // Example: create time 1500 and user id 42 give the account "1500_42".
            account = String.valueOf(AccountManager.getInstance().getCurrentCreateTime()
                            + "_" + AccountManager.getInstance().getUserId());
        }
        register(account);
    }

    /** Registers as register() does; the screen that callers name is not kept. */
    public void register(Class<?> openActivity)
    {
        register();
    }

    private void register(final String account)
    {
        // A different account, such as "1500_42" after "*" was registered while logged out,
        // triggers a fresh registration; an equal one is only logged.
        if (!mAccount.equals(account))
        {
            // Stored before XG answers, so a later call with the same account is skipped unless
            // this call fails.
            mAccount = account;
            DLog.d(TAG, "registerPush account:" + mAccount);
            XGPushManager.registerPush(BaseApplication.getContext(), mAccount,
                            new XGIOperateCallback()
                            {
                                @Override
                                public void onSuccess(Object data, int flag)
                                {
                                    DLog.i(TAG, "注册成功，设备token为：" + data);
                                    // Both tags are set after each successful registration, and
                                    // then the device token is reported.
                                    XGPushManager.setTag(BaseApplication.getContext(), "tag_android");
                                    XGPushManager.setTag(BaseApplication.getContext(), "tag_family");
                                    reportPushInfo();
                                }

                                @Override
                                public void onFail(Object data, int errCode, String msg)
                                {
                                    DLog.e(TAG, "registerPush onFail code:" + errCode + " msg:"
                                                    + msg);
                                    // Cleared only if no other account was registered after this
                                    // attempt began, so a newer registration's record is kept.
                                    if (account.equals(mAccount))
                                    {
                                        mAccount = "";
                                    }
                                }
                            });
        }
        else
        {
            DLog.i(TAG, "pass register" + account);
        }
    }

    /**
     * mAccount is reset here, so a following register() with the same account reaches XG again.
     */
    public void unregister()
    {
        DLog.d(TAG, "unregisterPush");
        mAccount = "";

        // The callbacks only log; mAccount is already empty whether XG succeeds or fails.
        XGPushManager.unregisterPush(BaseApplication.getContext(),
                        new XGIOperateCallback()
                        {

                            @Override
                            public void onSuccess(Object data, int flag)
                            {
                                DLog.d(TAG, "unregisterPush success");
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg)
                            {
                                DLog.e(TAG, "unregisterPush onFail");
                            }
                        });
    }

    private void reportPushInfo()
    {
        // The token XG holds for this device, read after registration has succeeded.
        final String clientId = XGPushConfig.getToken(BaseApplication.getContext());
        // Reports only when a token exists and the user id is nonzero; otherwise it just logs the
        // user id.
        if (Check.isNotEmpty(clientId)
                        && AccountManager.getInstance().getUserId() != 0)
        {
            DLog.i(TAG, "reportPushInfo clientId:" + clientId);
            NetManager.getInstance().reportPushInfo(
                            new NetManager.Listener()
                            {
                                @Override
                                public void onResponse(TBase response)
                                {
                                    DLog.d(TAG, "report push clientid Success");
                                }

                                @Override
                                public void onErrorResponse(String msg, int retCode)
                                {
                                    DLog.e(TAG, "report push clientid failed:" + retCode);
                                }
                            }, clientId);
        }
        else
        {
            DLog.i(TAG,
                            "error push clientId userId:"
                                            + AccountManager.getInstance().getUserId());
        }
    }
}
