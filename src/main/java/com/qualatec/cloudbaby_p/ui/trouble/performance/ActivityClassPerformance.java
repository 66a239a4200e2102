/*
 * Shows a class-performance timeline and this month's star count, loading the timeline in pages
 * through Thrift requests. The star info is shown from cache first, then refreshed by a request
 * whose response overwrites both the cache and the label. Timeline pages are appended to one list
 * that is also handed to the adapter. The classPerformanceReq field doubles as an in-flight
 * marker: it is set when a page is requested and cleared by both response callbacks, so one page
 * request is out at a time. The previous response supplies the cursor for the next page, and its
 * hasMore flag turns pull-to-load on or off.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.google.gson.Gson;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.classperf.ClassPerformanceReq;
import com.qualatec.ybb.thrift.family.classperf.ClassPerformanceRsp;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂表现
 */
public class ActivityClassPerformance extends ActivityBase {
    /**
     * Last page response received. It is null until the first page arrives, which makes
     * requestClassPerformance send an empty date for the first page.
     */
    private ClassPerformanceRsp classPerformanceRsp;
    private HeaderNavListVIew lv_class_performance;
    private TextView tv_red_flower;
    private TextView tv_nodata;
    private TextView tv_name;
    private CiycleImageView iv_photo;

    /**
     * Non-null while a page request is in flight and cleared in both callbacks of
     * classPerformanceListener. That clearing is what lets canRequestMore and
     * requestClassPerformance allow the next page.
     */
    private ClassPerformanceReq classPerformanceReq;

    private TimelineAdapter timelineAdapter;
    /**
     * Backing list handed to the adapter in onInitView. Pages are appended here and the list is
     * never cleared, so rows accumulate across load-more calls.
     */
    List<FamilyPerformanceOfDay> list = new ArrayList<>();


    SimpleResponseAdapter<ClassPerformanceRsp> classPerformanceListener = new SimpleResponseAdapter<ClassPerformanceRsp>() {
        @Override
        public void onErrorResponse(String msg, int retCode) {
            ToastShow.ShowLongMessage(retCode + "  " + msg, ActivityClassPerformance.this);
            // Clearing the in-flight marker lets a later load-more retry. classPerformanceRsp is
            // left unchanged, so the retry sends the same cursor.
            classPerformanceReq = null;
        }

        @Override
        public void onResponse(ThriftRequest<ClassPerformanceRsp> request, ClassPerformanceRsp classPerformanceRsp) {
            Logger.d("课堂表现的数据:" + new Gson().toJson(classPerformanceRsp));
            // Kept so the next request can read its context member as the paging cursor.
            ActivityClassPerformance.this.classPerformanceRsp = classPerformanceRsp;

            List<FamilyPerformanceOfDay> performanceOfDays = classPerformanceRsp.getCalendarOfDayList();
            list.addAll(performanceOfDays);

            timelineAdapter.notifyDataSetChanged();

            // hasMore decides whether the list offers pull-to-load, and a response without more
            // pages turns it off.
            if (classPerformanceRsp.hasMore) {
                lv_class_performance.setPullLoadEnable(true);
            } else {
                lv_class_performance.setPullLoadEnable(false);
            }

            // Cleared only after the list and adapter are updated, so a new request can follow.
            classPerformanceReq = null;
        }
    };
    SimpleResponseAdapter<GetUserStarInfoRsp> getUserRedfInfoRspIResponseListener = new SimpleResponseAdapter<GetUserStarInfoRsp>() {
        @Override
        public void onErrorResponse(String msg, int retCode) {
        }

        @Override
        public void onResponse(ThriftRequest<GetUserStarInfoRsp> request, GetUserStarInfoRsp getUserRedfInfoRsp) {
            Logger.d(new Gson().toJson(getUserRedfInfoRsp));
            // The cache key combines the response type with the current user id. onInitView reads
            // the same key, so the next opening can show this count before the request returns.
            CacheStorageUtil.saveObject(getUserRedfInfoRsp, CacheTypeFactory.createCacheType(getUserRedfInfoRsp, AccountManager.getInstance().getUserId() + ""));
            String str = "本月智慧星：" + getUserRedfInfoRsp.getUserStarInfo().getThisMonthStarCount() + "颗";
            SpannableString ss = new SpannableString(str);
            // Both spans run from index 6, just past the six-character prefix 本月智慧星：, to length-1,
            // which leaves out the trailing 颗. For example, a count of 12 gives a 9-character
            // string, and the spans run from 6 to 8 over "12".
            ss.setSpan(new ForegroundColorSpan(ActivityClassPerformance.this.getResources().getColor(R.color.person_count)), 6, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size is 16 times ApplicationP.dp_unit, given to AbsoluteSizeSpan as pixels.
            ss.setSpan(new AbsoluteSizeSpan((int) (16 * ApplicationP.dp_unit)), 6, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_red_flower.setText(ss);
            // Needed because onInitView hides the label when no cached info exists.
            tv_red_flower.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public int getContentView() {
        return R.layout.activity_class_performance;
    }

    @Override
    public void onInitData(Bundle bundle) {

    }

    @Override
    public void onInitView() {
        lv_class_performance = (HeaderNavListVIew) findViewById(R.id.listview);
        tv_red_flower = (TextView) findViewById(R.id.tv_red_flower);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_photo = (CiycleImageView) findViewById(R.id.iv_photo);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        lv_class_performance.setDividerHeight(0);
        // Load-more stays off until a response reports hasMore.
        lv_class_performance.setPullLoadEnable(false);
        lv_class_performance.setPullRefreshEnable(false);
        timelineAdapter = new TimelineAdapter(this, list);
        lv_class_performance.setAdapter(timelineAdapter);
        //获取小红花
        ThriftRequest getuserStarInfo = new ThriftRequest<GetUserStarInfoRsp>(new GetUserStarInfoReq(), getUserRedfInfoRspIResponseListener, new SimpleValidation());
        // The request is sent before the cache is read; the cached value fills the label
        // meanwhile, and the response replaces it.
        RequestUtil.sendRequest(getuserStarInfo, this);
        GetUserStarInfoRsp getUserRedfInfoRsp = (GetUserStarInfoRsp) CacheStorageUtil.getObject(CacheTypeFactory.createCacheType(new GetUserStarInfoRsp(), AccountManager.getInstance().getUserId() + ""));
        tv_name.setText(AccountManager.getInstance().getCurrentUser().getFamilyName());
        // The avatar is loaded only when cached star info exists. Without it the label is hidden
        // until the response arrives.
        if (getUserRedfInfoRsp != null) {
            ImageLoaderManager.displayImage(this, iv_photo, AccountManager.getInstance().getAvatarUrl(), R.drawable.login_avatar);
            String str = "本月智慧星：" + getUserRedfInfoRsp.getUserStarInfo().getThisMonthStarCount() + "颗";
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.person_count)), 6, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan((int) (16 * ApplicationP.dp_unit)), 6, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_red_flower.setText(ss);
        } else {
            tv_red_flower.setVisibility(View.GONE);
        }
        lv_class_performance.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // If a request is already in flight, the loading indicator is stopped at once
                // instead of queuing another page.
                if (canRequestMore()) {
                    Logger.d("onLoadMore");
                    requestClassPerformance();
                } else {
                    lv_class_performance.stopLoadMore();
                }
            }


        });
        lv_class_performance.setEmptyView(tv_nodata);
        // Requests the first page; classPerformanceRsp is still null here, so the date sent is
        // empty.
        requestClassPerformance();
    }


    private void requestClassPerformance() {
        // Guards against overlapping requests: a call while one is pending does nothing.
        if (classPerformanceReq == null) {
            classPerformanceReq = new ClassPerformanceReq();
            // The date field carries the previous response's context member as the cursor, or is
            // empty for the first page.
            classPerformanceReq.setDate(classPerformanceRsp == null ? "" : classPerformanceRsp.getContext().getMember());
            // Each page asks for 20 days.
            classPerformanceReq.setDayCount(20);
            ThriftRequest<ClassPerformanceRsp> request = new ThriftRequest<>(classPerformanceReq, classPerformanceListener, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }

    /**
     * True when no page request is pending.
     */
    private boolean canRequestMore() {
        return classPerformanceReq == null;
    }
}
