package com.qualatec.cloudbaby_common.manager;

import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;

import java.util.HashMap;

/** Asks the server for the versions of the user's config tables and reloads the changed ones. */
public class StatusConfigManage {
    public static void getAllStatusOrConfig() {
        NetManager.getInstance().getConfigUpdate(new NetManager.Listener<CheckUpdateRsp>() {
            public void onResponse(CheckUpdateRsp rsp) {
                if (rsp != null) ConfigUpdateManager.getInstance().refresh(rsp.getCheckConfigs());
            }

            public void onErrorResponse(String msg, int retCode) {
            }
        }, new HashMap<String, Long>());
    }
}
