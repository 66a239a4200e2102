/*
 * Serializable edit action carried in extras under KEY, bound to an Info, then given the new text.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo;

import java.io.Serializable;

public interface ChangeInfo extends Serializable {

    static final String KEY = "ChangeInfo";
    void setContext(Info context);
    void onRequest(String content);
}
