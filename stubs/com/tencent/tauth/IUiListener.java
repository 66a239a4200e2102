// Stand-in for the QQ SDK: outcome of a QQ action.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
