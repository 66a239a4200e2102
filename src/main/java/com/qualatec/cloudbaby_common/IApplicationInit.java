package com.qualatec.cloudbaby_common;

/** The start-up work that an Application hands over. */
public interface IApplicationInit {
    void onCreate();

    void initPush();

    void onLowMemory();

    void onTrimMemory(int level);
}
