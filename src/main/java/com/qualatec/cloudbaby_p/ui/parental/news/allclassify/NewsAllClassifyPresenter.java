/*
 * Loads news categories for the category screen in two steps. It first passes the
 * NewsContentCategoryBean rows stored in the local database to the UI, then sends a thrift request
 * for ParentInfo categories. A response is converted, shown in place of the stored rows and saved
 * to the database, so the next refresh starts from it. An error passes only its message to the UI.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.allclassify;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.ContentCategory;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentCategoryReq;
import com.qualatec.ybb.thrift.family.ParentingInfo.GetParentCategoryRsp;

import java.util.ArrayList;
import java.util.List;

public class NewsAllClassifyPresenter implements NewsAllClassifyContact.Present {
    private NewsAllClassifyContact.UI ui;
    private Context context;

    public NewsAllClassifyPresenter(Context context, NewsAllClassifyContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void refreshAllClassify() {
        // The database step runs first so stored categories appear at once; the network result
        // later replaces them through the same showAllClassify call.
        refreshAllClassifyFromDB();
        refreshAllClassifyFromNet();
    }

    @Override
    public void start(Bundle bundle) {

    }

    private void refreshAllClassifyFromDB() {
        List<NewsContentCategoryBean> contentCategoryBeanList = NewsContentCategoryBean.queryAll();
        ui.showAllClassify(contentCategoryBeanList);
    }

    private void refreshAllClassifyFromNet() {
        GetParentCategoryReq req = new GetParentCategoryReq();
        // Asks only for categories of the ParentInfo resource type.
        req.setResourceType(ResourceType.ParentInfo);

        ThriftRequest<GetParentCategoryRsp> request = new ThriftRequest<GetParentCategoryRsp>(req, new SimpleResponseAdapter<GetParentCategoryRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetParentCategoryRsp> request, GetParentCategoryRsp getParentCategoryRsp) {
                List<NewsContentCategoryBean> recommendList = new ArrayList<>();
                // Each category is converted one by one for display, while saving below uses the
                // list overload of RspToBean.
                for (ContentCategory bean : getParentCategoryRsp.categorys) {
                    recommendList.add(NewsContentCategoryBean.RspToBean(bean));
                }
                ui.showAllClassify(recommendList);
                // Saving happens after the UI update, so the display does not wait on the database
                // write.
                NewsContentCategoryBean.saveToDB(NewsContentCategoryBean.RspToBean(getParentCategoryRsp.categorys));
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // On failure only the toast is shown, so the stored list from the first step stays
                // on screen.
                ui.showFailedMsg(msg);
            }

        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }
}
