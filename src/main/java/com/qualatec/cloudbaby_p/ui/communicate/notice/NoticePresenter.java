/*
 * Loads the notice feed for a list screen by combining a local database cache with paged network
 * requests. DataLoadHelper drives the loading and calls back into the ILoadListener methods here.
 * The paging cursor is pageContext: init restores it from the saved "notify" context for the
 * current user, refresh clears it, and each response replaces and saves it. A null cursor when a
 * reply arrives marks that reply as the first page: it is shown as a refresh, and the home plugin
 * summary is updated from its first feed. Any later reply is appended.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.NoticeBean;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.common.DataLoadHelper;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Req;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.base.notice.NoticeFeedV2;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

public class NoticePresenter implements NoticeContact.Presenter, DataLoadHelper.ILoadListener<NoticeBean> {

    private NoticeContact.UI ui;
    private CommonPageContext pageContext;
    private Context context;
    private DataLoadHelper<NoticeBean> dataLoadHelper;

    public NoticePresenter(Context context, NoticeContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void init() {
        // A saved context lets load-more continue from where the last session stopped. When
        // nothing was saved, pageContext stays null and the first request starts from the top.
        CommonPageContextBean contextBean = CommonPageContextBean.restorePageContext("notify", AccountManager.getInstance().getUserId());
        if (contextBean != null) {
            pageContext = contextBean.context;
        }
        // dataLoadHelper exists only after init, so init must run before refresh or loadMore.
        dataLoadHelper = new DataLoadHelper<>(this);
    }

    @Override
    public void refresh() {
        // Clearing the cursor before fresh() sends the request without a context, which onResponse
        // then treats as the first page.
        pageContext = null;
        dataLoadHelper.fresh();
    }

    @Override
    public void loadMore() {
        dataLoadHelper.loadMore();

    }

    @Override
    public void start(Bundle savedInstanceState) {

    }

    @Override
    public int CountOfDB() {
        // Returns 0 when the count query throws.
        int count = 0;
        try {
            count = (int) DatabaseHelper.getHelper().getNoticeDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<NoticeBean> getItemsFromDB(long start, long row) {
        List<NoticeBean> feedBeen = null;
        try {
            // The offset and limit pick a slice; for example, start 12 and row 6 return rows 13 to
            // 18.
            feedBeen = DatabaseHelper.getHelper().getNoticeDao()
                    .queryBuilder().offset(start).limit(row).query();
            ui.showLoadMore(feedBeen);
            // The threshold of 6 is fixed and independent of row. For example, 4 rows mean the
            // cache is exhausted, so loadComplete(false) is called. On SQLException the method
            // returns null and the UI is not told anything.
            if (feedBeen.size() < 6) {
                ui.loadComplete(false);
            } else {
                ui.loadComplete(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return feedBeen;
    }


    @Override
    public void getItemsFromNet(final DataLoadHelper.ILoadNetListener<NoticeBean> listener) {

        GetNoticeFeedV2Req req = new GetNoticeFeedV2Req();
        // A null context requests the first page; otherwise the request continues after the
        // previous page.
        req.setContext(pageContext);
        ThriftRequest<GetNoticeFeedV2Rsp> getNoticeFeedV2Request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetNoticeFeedV2Rsp>() {

            @Override
            public void onResponse(ThriftRequest<GetNoticeFeedV2Rsp> request, GetNoticeFeedV2Rsp getNoticeFeedV2Rsp) {
                List<NoticeBean> noticeBeanList = NoticeBean.readNoticeFeedBeanList(getNoticeFeedV2Rsp);
                if (pageContext == null) {
                    ui.showRefresh(noticeBeanList);
                    if (Check.isNotEmpty(noticeBeanList)) {
                        //更新飘红
                        LastMessageCountManager.cleanCount(LastMessageCountManager.LastCountType.Type_Notice);
                        // The first feed is read from the raw response rather than from
                        // noticeBeanList. It supplies the text and time shown in the plugin entry.
                        NoticeFeedV2 feed = getNoticeFeedV2Rsp.getFeeds().get(0);
                        updatePluginContent(feed);
                    }
                } else {
                    ui.showLoadMore(noticeBeanList);
                }
                // The notice count is cleared for every page, including load-more replies.
                LastMessageCountManager.cleanCount(LastMessageCountManager.LastCountType.Type_Notice);
                ui.loadComplete(getNoticeFeedV2Rsp.hasMore);
                listener.onCacheData(noticeBeanList);
                // The new cursor is stored before the next request can be built, and it is saved
                // under "notify" so that init can restore it later.
                pageContext = getNoticeFeedV2Rsp.context;
                CommonPageContextBean.savePageContext("notify", pageContext);
            }

            @Override
            public void onErrorResponse(String msg, int code) {
                ui.showErrorMsg(msg);
                // Passing true keeps load-more available after a failure. Because pageContext is
                // unchanged, a retry requests the same page.
                ui.loadComplete(true);
            }
        });
        RequestUtil.sendRequest(getNoticeFeedV2Request, context);
    }

    @Override
    public void replaceItemsToDB(List<NoticeBean> moreFeeds) {
        try {
            // Every existing row is deleted before the new list is written. If the delete throws,
            // addItemsToDB is skipped.
            DatabaseHelper.getHelper().getNoticeDao().delete(DatabaseHelper.getHelper().getNoticeDao().queryForAll());
            addItemsToDB(moreFeeds);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItemsToDB(List<NoticeBean> netNoticeList) {
        // Each bean is upserted on its own, so a failure on one is logged and the rest are still
        // saved.
        for (NoticeBean noticeBean : netNoticeList) {
            try {
                DatabaseHelper.getHelper().getNoticeDao().createOrUpdate(noticeBean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void updatePluginContent(NoticeFeedV2 feed) {
        String content = feed.getContent();
        // Empty text with photos is replaced by a fixed image label. If both are empty, the empty
        // text is passed on.
        if (Check.isEmpty(feed.getContent()) && Check.isNotEmpty(feed.getPhotoURLs())) {
            content = "[图片]";
        }
        DataModel.getInstance().updatePluginContent("NoticePlugin", content, feed.getCreateTime());
        // Posting an EventPush with "plugin" notifies subscribers that the plugin content has
        // changed.
        EventBus.getDefault().post(new EventPush("plugin", null));
    }
}
