/*
 * Pairs the notice list screen with its presenter: the presenter exposes init, refresh and
 * loadMore, and the UI receives refreshed or appended notices, a has-more flag and error messages.
 */
package com.qualatec.cloudbaby_p.ui.communicate.notice;

import com.qualatec.cloudbaby_common.data.bean.NoticeBean;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;

import java.util.List;

interface NoticeContact {
    interface UI extends BaseUI {
        void showRefresh(List<NoticeBean> refreshItems);
        void showLoadMore(List<NoticeBean> moreItems);
        void loadComplete(boolean hasMore);
        void showErrorMsg(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadMore();
        void refresh();
        void init();
    }
}
