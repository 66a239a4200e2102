/*
 * Fetches free course videos page by page for the UI. Each request sends the current page counter;
 * a successful reply is stored, pushed to the UI and advances the counter. A failed one shows the
 * reason and leaves the counter alone, so the next load-more asks for the same page again.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.free;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.parentschool.GetFreeVideoReq;
import com.qualatec.ybb.thrift.family.parentschool.GetFreeVideoRsp;

public class FreeCoursePresenter implements FreeCourseContact.Presenter {

    private Context context;
    private FreeCourseContact.UI ui;
    /**
     * Starts as an empty response so updateView can be called before any reply; after that it
     * holds the latest successful reply only.
     */
    private GetFreeVideoRsp getFreeVideoRsp = new GetFreeVideoRsp();
    /**
     * Next page to ask for, starting at 1 and raised by one on each successful reply.
     */
    private int page = 1;

    public FreeCoursePresenter(Context context, FreeCourseContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void getFreeCourseRequest() {
        GetFreeVideoReq req = new GetFreeVideoReq();
        CommonPageContext commonPageContext = new CommonPageContext();
        // The page counter travels in the timestamp field of the paging context.
        commonPageContext.setTimeStamp(page);
        commonPageContext.setMember("20");
        req.setContext(commonPageContext);
        ThriftRequest<GetFreeVideoRsp> request = new ThriftRequest<GetFreeVideoRsp>(req, new SimpleResponseAdapter<GetFreeVideoRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetFreeVideoRsp> request, GetFreeVideoRsp r) {
                getFreeVideoRsp = r;
                ui.updateView(getFreeVideoRsp.getVideoList(), getFreeVideoRsp.hasMore);
                page++;
            }

            @Override
            public void onErrorResponse(String reason, int errorCode) {
                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                // No new videos; stops the footer and keeps load-more open to retry this page.
                ui.updateView(null, true);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void updateView() {
        ui.updateView(getFreeVideoRsp.getVideoList(), getFreeVideoRsp.hasMore);
    }
}
