// Stand-in for the sign-in service client: outcome of a registration.
package com.qualatec.twlogin.listener;

public interface RegisterListener {
    void onSuccess(long accountId);

    void onFailure(int retCode, String errMsg);
}
