/*
 * Activity whose creation does nothing beyond the superclass, publishing the two key names
 * "saveid" and "type" as constants.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed;

import android.app.Activity;
import android.os.Bundle;

public class FeedBridgeActivity extends Activity {
    public static final String PARAM_STR_SAVEID = "saveid";
    public static final String PARAM_INT_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
