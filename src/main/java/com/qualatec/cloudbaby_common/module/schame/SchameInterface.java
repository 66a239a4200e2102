package com.qualatec.cloudbaby_common.module.schame;

import android.content.Context;

import com.qualatec.cloudbaby_common.module.story.BabyStoryHomeCallback;

/** Handles the app's own links met in web pages. */
public interface SchameInterface extends java.io.Serializable {
    /** Whether the link is one the app handles itself rather than the web view. */
    boolean isYbbSchame(String schame, boolean isToast);

    boolean click(Context context, String schame);

    void setBabyStoryHomeCallback(BabyStoryHomeCallback callback);
}
