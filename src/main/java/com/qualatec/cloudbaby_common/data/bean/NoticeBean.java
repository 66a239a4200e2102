/*
 * Holds one notice feed per row, keyed by notice id, with its time, serialized feed and serialized
 * state. The state starts as NeedComfirm unless a constructor sets it. Two static readers turn
 * feed objects from the service into beans. isExpand has no DatabaseField, so ORMLite does not
 * store it, and it is false on any bean read from the table.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedV2;
import com.qualatec.ybb.thrift.base.notice.NoticeState;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "NoticeBean")
public class NoticeBean {

    @DatabaseField(columnName = "noticeId", id = true)
    public long noticeId;
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField(columnName = "noticeFeed", dataType = DataType.SERIALIZABLE)
    public NoticeFeedV2 noticeFeed;
    @DatabaseField(columnName = "noticeState", dataType = DataType.SERIALIZABLE)
    public NoticeState state = NoticeState.NeedComfirm;

    public boolean isExpand = false;

    public NoticeBean() {
    }

    public NoticeBean(long noticeId, long time, NoticeFeedV2 noticeFeed) {
        this.noticeId = noticeId;
        this.time = time;
        this.noticeFeed = noticeFeed;
    }

    public NoticeBean(long noticeId, long time, NoticeFeedV2 noticeFeed, NoticeState noticeState) {
        this.noticeId = noticeId;
        this.time = time;
        this.noticeFeed = noticeFeed;
        this.state = noticeState;
    }

    public boolean isExpand() {

        return isExpand;
    }

    public void setIsExpand(boolean expand) {
        this.isExpand = expand;
    }

    public static NoticeBean readNoticeFeedBean(NoticeFeedV2 noticeFeed) {
        NoticeBean rtv = null;

        if (noticeFeed != null) {
            // This constructor leaves state at NeedComfirm rather than taking the feed's own
            // state, unlike readNoticeFeedBeanList.
            rtv = new NoticeBean(noticeFeed.getNoticeId(), noticeFeed.getCreateTime(), noticeFeed);
        }

        return rtv;
    }

    public static List<NoticeBean> readNoticeFeedBeanList(GetNoticeFeedV2Rsp rsp) {
        // A null response gives null, not an empty list, so callers must check.
        List<NoticeBean> rtv = null;

        if (rsp != null) {
            rtv = new ArrayList<NoticeBean>();

            for (NoticeFeedV2 noticeFeed : rsp.getFeeds()) {
                // Each bean's time is the feed's create time, and its state is copied from the
                // feed.
                rtv.add(new NoticeBean(noticeFeed.getNoticeId(), noticeFeed.getCreateTime(), noticeFeed, noticeFeed.getState()));
            }
        }

        return rtv;
    }

}
