package com.babystory.bus.eventbus;

import de.greenrobot.event.EventBus;

/**
 * The story module's event bus: the app's default bus.
 */
public class EventBusser {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
