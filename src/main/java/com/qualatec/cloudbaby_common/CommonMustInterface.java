package com.qualatec.cloudbaby_common;

import com.qualatec.cloudbaby_common.event.EventClassCircleShare;
import com.qualatec.cloudbaby_common.event.EventGrowRecord;

/** Events that the app's main screen must handle for the shared modules. */
public interface CommonMustInterface {
    void onEventMainThread(EventGrowRecord event);

    void onEventMainThread(EventClassCircleShare event);
}
