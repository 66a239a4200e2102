// Stand-in for the Easemob chat SDK: outcome of a send or log-in.
package com.easemob.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
