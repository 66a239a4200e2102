// Stand-in for the LeanCloud chat kit's resources: its avatar is the app's own drawable.
package cn.leancloud.chatkit;

public final class R {
    public static final class drawable {
        public static final int login_avatar = com.qualatec.cloudbaby_p.R.drawable.login_avatar;
    }
}
