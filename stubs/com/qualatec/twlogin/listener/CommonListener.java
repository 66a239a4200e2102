// Stand-in for the sign-in service client: outcome of a request without a value.
package com.qualatec.twlogin.listener;

public interface CommonListener {
    void onSuccess();

    void onFailure(int retCode, String errMsg);
}
