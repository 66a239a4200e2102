/*
 * The callback a send operation reports to: success, an error code with its text, or progress with
 * a status string.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat;

/**
 * 发送消息的回调
 */
public interface SendMsgCallBack {

    public void onSuccess();

    public void onError(int code, String error);

    public void onProgress(int progress, String status);

}
