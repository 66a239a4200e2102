/*
 * Callback interfaces for feed actions: one reports success or failure, the other receives a copy
 * or delete choice.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

public interface FeedActionResultCallBack {
    interface FeedActionResultListener {
        void onSuccess(Object... object);
        void onError();
    }

    interface CopyAndDeleteContentListener {
        void copy();
        void delete();
    }

}
