package com.qualatec.cloudbaby.router.chat;

import android.app.Application;

/**
 * The chat module as found through the router; init gets the screen that chat notifications open.
 */
public interface ChatService {

    void init(Application application, Class<?> mainActivity);
}
