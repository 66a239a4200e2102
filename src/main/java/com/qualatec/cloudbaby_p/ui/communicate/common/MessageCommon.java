package com.qualatec.cloudbaby_p.ui.communicate.common;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.common.push.ClearUserCountRsp;

import de.greenrobot.event.EventBus;

public class MessageCommon {

    private static final String TAG = MessageCommon.class.getSimpleName();

    /**
     * 是否有推送消息
     *
     * @return true 有消息
     */
    public static boolean hasNewMessageCount(String type) {
        PluginBean bean = DataModel.getInstance().getPluginBean(type);
        // True only when a bean exists for the type and its countValue is non-empty.
        return bean != null && Check.isNotEmpty(bean.countValue);
    }

    /**
     * 清空插件的信息数量
     */
    public static void clearNoticeCount(final String type) {
        NetManager.getInstance().clearUserCount(new NetManager.Listener<ClearUserCountRsp>() {
            @Override
            public void onResponse(ClearUserCountRsp response) {
                // The local count is cleared and the "plugin" event is posted only after the
                // server confirms. On error the local count is left unchanged.
                DataModel.getInstance().clearPluginCount(type);
                EventBus.getDefault().post(new EventPush("plugin", null));
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.e(TAG, "onErrorResponse on clearNoticeCount ");
            }
        }, type);

    }

}
