/*
 * Actions a chat message view can ask its host to perform: copy or retry-and-delete the message at
 * a list position, open a user's details by id, or open a message's full-size image.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import com.easemob.chat.EMMessage;

public interface ChatOperatorCallback {
    void copyMessage(int position);

    void goToUserDetail(String userId);

    void retryAndDelete(int position);

    void openOriginalImage(EMMessage emMessage);
}
