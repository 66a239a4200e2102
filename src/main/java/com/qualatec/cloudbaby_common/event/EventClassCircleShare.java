package com.qualatec.cloudbaby_common.event;

import com.qualatec.ybb.thrift.base.feed.LinkText;

/** Asks to share a link into the class feed. */
public class EventClassCircleShare {
    public LinkText linkText;

    public EventClassCircleShare(LinkText linkText) {
        this.linkText = linkText;
    }
}
