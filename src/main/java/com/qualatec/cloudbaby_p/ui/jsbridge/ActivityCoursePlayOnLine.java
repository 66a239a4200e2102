/*
 * Web screen subclass whose static helper starts a web screen, passing URL, title, orientation and
 * full-screen flag as intent extras.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.ybb.thrift.common.ContentMimeType;

public class ActivityCoursePlayOnLine extends WebActivity {

    private ContentMimeType type = null;
    private BehaviorReport behaviorReport;

    public static void startWebActivity(Context context, String title, String url, boolean fullScreen, int orientation, ContentMimeType Type) {
        // The intent names WebActivity as its target, so the fields declared in this class play no
        // part in this launch.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra("orientation", orientation);
        intent.putExtra("fullscreen", fullScreen);
        context.startActivity(intent);
    }
}
