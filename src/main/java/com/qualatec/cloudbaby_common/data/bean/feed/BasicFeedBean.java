package com.qualatec.cloudbaby_common.data.bean.feed;

/** A row of the class home list: a class feed or a business (school) feed. */
public abstract class BasicFeedBean {
    /** The class feed (FeedBean) or the school feed (BusinessFeed) of this row. */
    public abstract Object getFeedBean();
}
