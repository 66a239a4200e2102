// Stand-in for the sign-in service client: what a log-in returns.
package com.qualatec.twlogin;

public class LoginInfo {
    public long accountId;
    public String onceToken;

    public LoginInfo(long accountId, String onceToken) {
        this.accountId = accountId;
        this.onceToken = onceToken;
    }
}
