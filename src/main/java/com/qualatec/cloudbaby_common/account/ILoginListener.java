/*
 * Callback for the outcome of a log-in or a child switch.
 */
package com.qualatec.cloudbaby_common.account;

public interface ILoginListener {

    public void LoginFailed(String errorTip, int retCode);

    public void LoginSuccess(boolean isFirstLogin);
}
