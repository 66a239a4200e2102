/*
 * Loads course categories from the server and turns them into the data and tab titles for the
 * courses screen. titles is a field. getCoursesRequest puts the free trial title first, sends the
 * request, then appends each category title in response order. As a result titles has one more
 * entry than the category list and lines up with the pager's pages. Success closes the dialog with
 * an empty message; failure passes the error text for display.
 */
package com.qualatec.cloudbaby_p.ui.parental.courses;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseCategoryReq;
import com.qualatec.ybb.thrift.family.parentschool.GetCourseCategoryRsp;

import java.util.ArrayList;

public class VideoCoursesPresenter implements VideoCoursesContact.Presenter {
    private ArrayList<String> titles = new ArrayList<String>();
    private Context context;
    private VideoCoursesContact.UI ui;
    public VideoCoursesPresenter(VideoCoursesContact.UI ui, Context context){
        this.ui = ui;
        this.context = context;
    }

    @Override
    public void start(Bundle data) {

    }

    @Override
    public void getCoursesRequest() {
        ui.showLoadingDialog("正在加载...");
        // Added before the request so it sits at index 0, matching the free course page at pager
        // position 0.
        titles.add("免费试看");
        GetCourseCategoryReq req = new GetCourseCategoryReq();
        ThriftRequest<GetCourseCategoryRsp> request = new ThriftRequest<GetCourseCategoryRsp>(req,
                new SimpleResponseAdapter<GetCourseCategoryRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetCourseCategoryRsp> request, GetCourseCategoryRsp response) {
                        // Logs the whole response serialized to JSON with Gson.
                        Logger.d("GetCourseCategoryReq " + new Gson().toJson(response));
                        // Iterates in response order, so title i+1 belongs to category i.
                        for(CourseCategory courseCategory : response.getCourseCategoryList()){
                            titles.add(courseCategory.getTitle());
                        }
                        ui.updateView((ArrayList) response.courseCategoryList, titles);
                        ui.dismissLoadingDialog("");
                    }

                    @Override
                    public void onErrorResponse(String errorMessage, int errorCode) {
                        ui.dismissLoadingDialog(errorMessage);
                    }
                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }
}
