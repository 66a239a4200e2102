package com.qualatec.cloudbaby_common.data.bean.feed;

/** A class feed in the class home list. */
public class CommonFeedBean extends BasicFeedBean {
    public FeedBean feedBean;

    @Override
    public FeedBean getFeedBean() {
        return feedBean;
    }
}
