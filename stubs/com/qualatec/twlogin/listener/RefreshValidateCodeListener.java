// Stand-in for the sign-in service client: a new picture code.
package com.qualatec.twlogin.listener;

import android.graphics.Bitmap;

public interface RefreshValidateCodeListener {
    void onSuccess(Bitmap bitmap);

    void onFailure(int code, String message);
}
