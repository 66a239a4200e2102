package com.qualatec.cloudbaby_common.manager;

import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;

import java.util.HashMap;
import java.util.Map;

/** Asks the server for the versions of the user's config tables and reloads the changed ones. */
public class StatusConfigManage {
    private static boolean ad305, ad306;

    /** Whether the third-party ad shows in the parent courses banner (position 305). */
    public static boolean getConfigAd305() {
        return ad305;
    }

    /** Whether the third-party ad shows in the parenting news banner (position 306). */
    public static boolean getConfigAd306() {
        return ad306;
    }

    public static void getAllStatusOrConfig() {
        NetManager.getInstance().getConfigUpdate(new NetManager.Listener<CheckUpdateRsp>() {
            public void onResponse(CheckUpdateRsp rsp) {
                if (rsp == null) return;
                Map<String, Long> m = rsp.getCheckConfigs();
                if (m != null) {
                    ad305 = m.containsKey("ad305") && m.get("ad305") > 0;
                    ad306 = m.containsKey("ad306") && m.get("ad306") > 0;
                }
                ConfigUpdateManager.getInstance().refresh(m);
            }

            public void onErrorResponse(String msg, int retCode) {
            }
        }, new HashMap<String, Long>());
    }
}
