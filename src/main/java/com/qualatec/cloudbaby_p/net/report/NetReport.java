package com.qualatec.cloudbaby_p.net.report;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.log.DLog;
import com.umeng.analytics.MobclickAgent;

/**
 * Times one transfer (named by a type code or a name) and reports its result code when it ends.
 */
public class NetReport {

    private String name;
    private long start;

    public void startSend(int type) {
        startSend(String.valueOf(type));
    }

    public void startSend(String name) {
        this.name = name;
        start = System.currentTimeMillis();
    }

    public void finish(int result) {
        DLog.d("NetReport", name + " result " + result + " cost " + (System.currentTimeMillis() - start) + "ms");
        MobclickAgent.onEvent(BaseApplication.getContext(), "net_" + name + "_" + result);
    }
}
