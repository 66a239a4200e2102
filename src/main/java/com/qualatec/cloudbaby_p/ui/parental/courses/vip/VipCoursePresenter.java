/*
 * Loads a category's videos on demand for the VIP course list and keeps every loaded result. start
 * reads the category list from the bundle, then each getVideoByIdRequest maps a group position to
 * a category id and sends a Thrift request. Responses are stored by category id in one growing
 * map, which is pushed back to the UI in full. The loading dialog is shown before sending and
 * dismissed on both response paths.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses.vip;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoByCategoryIdReq;
import com.qualatec.ybb.thrift.family.parentschool.GetVideoByCategoryIdRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCoursePresenter implements VipCourseContact.Presenter{
    /**
     * Set only by start; null until then.
     */
    private ArrayList<CourseCategory> courseCategories;
    private  VipCourseContact.UI ui;
    /**
     * Keyed by category id, never cleared, and a later response for the same id replaces the
     * earlier list.
     */
    private HashMap<Long, List<Video>> videosMap = new HashMap<>();
    private Context context;
    public VipCoursePresenter(VipCourseContact.UI ui,Context context)
    {
        this.ui=ui;
        this.context=context;
    }

    @Override
    public void getVideoByIdRequest(final int groupPosition) {
        ui.showLoadingDialog("正在加载数据");
        GetVideoByCategoryIdReq req = new GetVideoByCategoryIdReq();
        // groupPosition must be a valid index into courseCategories, such as 0 to 4 for five
        // categories.
        req.setCategoryId(courseCategories.get(groupPosition).getCategoryId());
        ThriftRequest<GetVideoByCategoryIdRsp> request=new ThriftRequest<GetVideoByCategoryIdRsp>(req, new SimpleResponseAdapter<GetVideoByCategoryIdRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetVideoByCategoryIdRsp> request, GetVideoByCategoryIdRsp getVideoByCategoryIdRsp) {
                    // The category is looked up again from groupPosition when the response
                    // arrives.
                    videosMap.put(courseCategories.get(groupPosition).getCategoryId(), getVideoByCategoryIdRsp.getVideoList());
                    ui.updateView(courseCategories,videosMap);
                    // An empty message tells the fragment to close the dialog without a toast.
                    ui.dismissLoadingDialog("");
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // The server message goes to the UI, which closes the dialog and shows it as a
                // toast when it is non-empty.
                ui.dismissLoadingDialog(msg);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void start(Bundle bundle) {
        courseCategories = (ArrayList<CourseCategory>) bundle
                .getSerializable(VipCourseContact.DATA_LIST);
    }
}
