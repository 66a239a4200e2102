package com.qualatec.cloudbaby_common.utils.config;

/** One server the app can talk to. */
public interface IConfig {
    String getDescription();

    String getUrl();
}
