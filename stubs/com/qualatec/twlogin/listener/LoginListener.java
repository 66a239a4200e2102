// Stand-in for the sign-in service client: outcome of a log-in.
package com.qualatec.twlogin.listener;

import com.qualatec.twlogin.LoginInfo;

public interface LoginListener {
    void onSuccess(LoginInfo loginInfo);

    void onFailure(int retCode, String errMsg);
}
