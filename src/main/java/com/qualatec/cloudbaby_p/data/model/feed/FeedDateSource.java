/*
 * delete takes a feed item and has an empty body.
 */
package com.qualatec.cloudbaby_p.data.model.feed;

import com.qualatec.cloudbaby_common.data.bean.feed.BasicFeedBean;

public class FeedDateSource {
    public void delete(BasicFeedBean currentItem) {

    }
}
