/*
 * Receives the outcome of one ConfigUpdateManager refresh: success or error.
 */
package com.qualatec.cloudbaby_common.account.config;

public interface IConfigUpdateCallback {
    void onSuccess();

    void onError();
}
