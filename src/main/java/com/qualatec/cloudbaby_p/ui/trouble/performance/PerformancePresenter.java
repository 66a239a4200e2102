/*
 * Loads a parent's daily class-performance records page by page and shows them, with a red-flower
 * total, through the PerformanceContract UI. Both requestPerformance and refreshPerformance send a
 * RedfDayByParentReq, and its replies go to classPerformanceListener. That listener appends the
 * days to performanceOfDays, which is the same list start() hands to the UI adapter.
 * classPerformanceReq marks a page request in flight and is cleared on both success and error, so
 * these two methods never start a second page while one is outstanding. A GetUserStarInfoRsp is
 * read from the per-user cache in start() and rewritten whenever its listener gets a reply.
 */
package com.qualatec.cloudbaby_p.ui.trouble.performance;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.redflower.RedfDayByParentReq;
import com.qualatec.ybb.thrift.base.redflower.RedfDayByParentRsp;
import com.qualatec.ybb.thrift.family.classperf.FamilyPerformanceOfDay;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoRsp;

import java.util.ArrayList;

public class PerformancePresenter implements PerformanceContract.Presenter {
    private Context context;
    private PerformanceContract.UI ui;
    /**
     * Holds the last page reply. Its context is passed to the next page request, and its hasMore
     * flag decides whether another page may be asked for.
     */
    private RedfDayByParentRsp classPerformanceRsp;
    private GetUserStarInfoRsp getUserRedfInfoRsp;
    /**
     * Grows with each page. start() gives this same instance to the UI, so appending here and then
     * calling refreshPerformances changes what the list shows.
     */
    private ArrayList<FamilyPerformanceOfDay> performanceOfDays = new ArrayList<>();

    /**
     * Non-null only while a page request is outstanding.
     */
    private RedfDayByParentReq classPerformanceReq;

    SimpleResponseAdapter<RedfDayByParentRsp> classPerformanceListener = new SimpleResponseAdapter<RedfDayByParentRsp>() {

        @Override
        public void onResponse(ThriftRequest<RedfDayByParentRsp> request, RedfDayByParentRsp classPerformanceRsp) {
            Logger.d("课堂表现的数据:" + new Gson().toJson(classPerformanceRsp));
            // Appends rather than replaces, so earlier pages stay shown. refreshPerformance clears
            // the list first when it starts over.
            performanceOfDays.addAll(classPerformanceRsp.getCalendarOfDayList());
            PerformancePresenter.this.classPerformanceRsp = classPerformanceRsp;
            PerformancePresenter.this.ui.refreshPerformances(classPerformanceRsp.hasMore);
            // Clearing the in-flight marker lets a further requestPerformance go out. The error
            // path clears it too, so a failed page can be retried.
            classPerformanceReq = null;
            showUserRedfInfo();
        }

        @Override
        public void onErrorResponse(String errorMsg, int errorRet) {
            classPerformanceReq = null;
            PerformancePresenter.this.ui.showRequestingError(errorMsg, errorRet);
        }
    };

    SimpleResponseAdapter<GetUserStarInfoRsp> getUserRedfInfoRspIResponseListener = new SimpleResponseAdapter<GetUserStarInfoRsp>() {

        @Override
        public void onResponse(ThriftRequest<GetUserStarInfoRsp> request, GetUserStarInfoRsp getUserRedfInfoRsp) {
            Logger.d(new Gson().toJson(getUserRedfInfoRsp));
            // Stored under a key built from the current user id, which is the same key start()
            // reads back on the next start.
            CacheStorageUtil.saveObject(getUserRedfInfoRsp,
                    CacheTypeFactory.createCacheType(getUserRedfInfoRsp, AccountManager.getInstance().getUserId() + ""));
            PerformancePresenter.this.getUserRedfInfoRsp = getUserRedfInfoRsp;
            showUserRedfInfo();
        }

        @Override
        public void onErrorResponse(String errorMsg, int errorRet) {
            PerformancePresenter.this.ui.showRequestingError("获取红花数失败", errorRet);
        }
    };


    public PerformancePresenter(Context context, PerformanceContract.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public boolean requestPerformance(Context context) {
        boolean result = false;
        // Sends the next page only when nothing is in flight and either no page has arrived yet or
        // the last reply had hasMore set. Returns true only if a request was sent.
        if (classPerformanceReq == null && (classPerformanceRsp == null || classPerformanceRsp.isHasMore())) {
            ui.showRequestingRedInfo();

            classPerformanceReq = new RedfDayByParentReq();
            // The context is null for the first page; otherwise it is the context from the
            // previous reply.
            classPerformanceReq.setContext(classPerformanceRsp == null ? null : classPerformanceRsp.getContext());
            ThriftRequest<RedfDayByParentRsp> request = new ThriftRequest<RedfDayByParentRsp>(classPerformanceReq, classPerformanceListener, new SimpleValidation());
            RequestUtil.sendRequest(request, context);
            result = true;
        }
        return result;
    }

    @Override
    public boolean refreshPerformance(Context context) {
        boolean result = false;
        if (classPerformanceReq == null) {
            ui.showRequestingPerformance();
            // Drops the stored reply and the loaded days so the new first page replaces them. All
            // of this is skipped while another page request is outstanding.
            classPerformanceRsp = null;
            performanceOfDays.clear();
            classPerformanceReq = new RedfDayByParentReq();
            // classPerformanceRsp was cleared just above, so this always sets a null context, as
            // for a first page.
            classPerformanceReq.setContext(classPerformanceRsp == null ? null : classPerformanceRsp.getContext());
            ThriftRequest<RedfDayByParentRsp> request = new ThriftRequest<RedfDayByParentRsp>(classPerformanceReq, classPerformanceListener, new SimpleValidation());
            RequestUtil.sendRequest(request, context);
            result = true;
        }
        return result;
    }

    @Override
    public boolean requestRedfInfo(Context context) {
        new ThriftRequest<>(new GetUserStarInfoReq(), getUserRedfInfoRspIResponseListener, new SimpleValidation());
        return true;
    }

    @Override
    public void start(Bundle bundle) {
        //获取用户本月的得到的红花数量
        getUserRedfInfoRsp = (GetUserStarInfoRsp) CacheStorageUtil.getObject(CacheTypeFactory.createCacheType(new GetUserStarInfoRsp(),
                AccountManager.getInstance().getUserId() + ""));
        // showUserRedfInfo draws only once classPerformanceRsp is set, so on a fresh presenter
        // this call draws nothing.
        showUserRedfInfo();
        ui.initAdapter(performanceOfDays);
        ui.refreshUserInfo(AccountManager.getInstance().getAvatarUrl(), AccountManager.getInstance().getCurrentUser().getFamilyName());
    }

    private void showUserRedfInfo() {
        if (classPerformanceRsp != null) {
            SpannableString spannableString = new SpannableString("本月小红花：" +
                    classPerformanceRsp.getTotal() + " 朵");

            // The six-character prefix ends at index 6, and length-1 stops before the final
            // character. For example, a total of 12 gives a 10-character string whose span [6,9)
            // covers "12 ", so only the number and its trailing space are coloured and resized.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a_ff8068)),
                    6, (spannableString.length() - 1), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//设置前景色
            // The size is 16 scaled by ApplicationP.dp_unit and is given in pixels.
            spannableString.setSpan(new AbsoluteSizeSpan((int) (16 * ApplicationP.dp_unit)),
                    6, (spannableString.length() - 1), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字大小
            ui.refreshRedfInfo(spannableString);
        }
    }
}
