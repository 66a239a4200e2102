package com.qualatec.cloudbaby_common.data.bean.feed;

/** A row of the class home list: a class feed or a business (school) feed. */
public abstract class BasicFeedBean {
    /** The class feed row, or null for a business feed. */
    public FeedBean getFeedBean() {
        return null;
    }
}
