/*
 * Callbacks through which a ChangeInfo reports request progress and outcome, plus the Context for
 * sending.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo;

import android.content.Context;
import android.os.Bundle;

public interface Info  {
    void onRequestStart();
    void onRequestEnd();
    void onSuccess(String msg,Bundle bundle);
    void onError(String msg);
    Context getContext();
}
