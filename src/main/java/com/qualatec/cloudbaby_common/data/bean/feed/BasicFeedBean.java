package com.qualatec.cloudbaby_common.data.bean.feed;

/** A row of the class home list: a class feed or a business (school) feed. */
public abstract class BasicFeedBean {
    /** The wrapped row: a FeedBean or a BusinessFeed. */
    public abstract Object getFeedBean();
}
