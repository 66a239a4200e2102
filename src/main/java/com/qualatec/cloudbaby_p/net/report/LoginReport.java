package com.qualatec.cloudbaby_p.net.report;

import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;

/**
 * Times one log-in and reports it to the statistics service when it ends.
 */
public class LoginReport {

    private long start;

    public void startLogin() {
        start = System.currentTimeMillis();
    }

    public void finish() {
        DLog.d("LoginReport", "login cost " + (System.currentTimeMillis() - start) + "ms");
        UMengEvent.LOGIN_REPORT.sendEvent();
    }
}
