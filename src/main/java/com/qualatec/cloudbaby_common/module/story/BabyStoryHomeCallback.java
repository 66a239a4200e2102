package com.qualatec.cloudbaby_common.module.story;

/** Lets the story pages show or hide the host's title bar. */
public interface BabyStoryHomeCallback {
    void onShowTitleBar();

    void onHideTitleBar();
}
