// Stand-in for the Umeng share SDK: a platform sign-in handler; no platform client is present, so adding it does nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
