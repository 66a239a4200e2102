/*
 * Fetches video plans page by page and pushes the results to the UI. The only paging state is
 * commonPageContext. Each request sends it, and a successful response hands the UI the context the
 * request was sent with, then replaces it with the response's context, so the next call asks for
 * the following page. Calling setCommonPageContext(null) starts again from the first page.
 */
package com.qualatec.cloudbaby_p.ui.parental.courseplans;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoPlanReq;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoPlanRsp;

public class CoursePlansPresenter implements CoursePlansContact.Presenter {
    private CoursePlansContact.UI ui;
    private Context context;

    /**
     * Null before the first response; afterwards it holds the paging context returned by the last
     * successful response.
     */
    private CommonPageContext commonPageContext;

    public CoursePlansPresenter(Context context, CoursePlansContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle data) {

    }

    @Override
    public void setCommonPageContext(CommonPageContext commonPageContext) {
        this.commonPageContext = commonPageContext;
    }

    @Override
    public void getVideoPlansRequest() {
        ui.showLoadingDialog("正在加载数据");
        GetVideoPlanReq getVideoPlanReq = new GetVideoPlanReq();
        getVideoPlanReq.setContext(commonPageContext);
        ThriftRequest<GetVideoPlanRsp> request = new ThriftRequest<>(
                getVideoPlanReq,
                new SimpleResponseAdapter<GetVideoPlanRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetVideoPlanRsp> request, GetVideoPlanRsp response) {
                        // Must run before the assignment below, so the UI sees the request's
                        // context (null for the first page) and can tell replace from append.
                        ui.showViewData(response, commonPageContext);
                        commonPageContext = response.getContext();
                        ui.dismissLoadingDialog();
                    }

                    @Override
                    public void onErrorResponse(String errorMessage, int errorCode) {
                        // On failure the stored context stays unchanged, so a retry requests the
                        // same page again.
                        ui.dismissLoadingDialog();
                        ui.showFailMsg(errorMessage);
                    }
                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }
}
