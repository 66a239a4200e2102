// Stand-in for the sign-in service client: no sign-in service is reachable here, so every request
// succeeds at once; accounts and passwords are checked by the app's own server afterwards.
package com.qualatec.twlogin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qualatec.twlogin.listener.CommonListener;
import com.qualatec.twlogin.listener.LoginListener;
import com.qualatec.twlogin.listener.RefreshValidateCodeListener;
import com.qualatec.twlogin.listener.RegisterListener;

/**
 * Reaches no sign-in service: every call succeeds, account ids are the absolute hash of the name
 * or phone, the token is the name, and the picture code always shows 0000.
 */
public class TWLoginManager {
    private static Bitmap validatePic;

    public static void login(LoginListener listener, String userName, String password, String validateCode) {
        listener.onSuccess(new LoginInfo(Math.abs((long) userName.hashCode()), userName));
    }

    public static void getSMSValidateCode(CommonListener listener, String phone, int type) {
        listener.onSuccess();
    }

    public static void registerByPhone(RegisterListener listener, String phone, String password, String content, String validateCode) {
        listener.onSuccess(Math.abs((long) phone.hashCode()));
    }

    public static void resetPwd(CommonListener listener, String userName, String newPassword, String validateCode) {
        listener.onSuccess();
    }

    public static void refreshValidateCode(RefreshValidateCodeListener listener) {
        validatePic = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        new Canvas(validatePic).drawText("0000", 20, 30, paint);
        listener.onSuccess(validatePic);
    }

    public static Bitmap getValidatePic() {
        return validatePic;
    }
}
