/*
 * Turns a join link into class info and then into the next screen. start parses the class id,
 * creator id and full link from the intent's data URI; getRequest shows a loading dialog and sends
 * a Thrift request for that class id. The response adapter stores the returned class info and
 * pushes it to the UI. goWriteInfoActivity then packs the stored info and parsed ids into a bundle
 * for WriteInfoActivity, so each step reads the fields the earlier steps wrote.
 */
package com.qualatec.cloudbaby_p.ui.addclass.getInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.ui.addclass.writeInfo.WriteInfoActivity;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.join.GetJoinClassInfoReq;
import com.qualatec.ybb.thrift.common.join.GetJoinClassInfoRsp;
import com.qualatec.ybb.thrift.common.join.JoinClassInfo;

public class GetInfoPresenter implements GetInfoContact.Presenter {

    /**
     * Request code handed to startActivityForResult, so the result returns to whichever activity
     * is passed to goWriteInfoActivity.
     */
    private final int REQUEST_JIONCLASS = 33;

    /**
     * Both ids stay 0 until start parses them from the link.
     */
    private long classId = 0;
    private long createUserId = 0;
    private String urlShare;
    private GetInfoContact.UI ui;
    private JoinClassInfo mClassInfo;

    public GetInfoPresenter(GetInfoContact.UI ui) {
        this.ui = ui;
    }

    @Override
    public void start(Bundle savedInstance) {

    }

    @Override
    public void start(Intent intent) {
        Uri uri = intent.getData();
        urlShare = uri.toString();
        // Long.parseLong throws NumberFormatException when a parameter is absent or not numeric;
        // for example a link ending in ?classId=12&createUserId=7 gives classId 12 and
        // createUserId 7.
        classId = Long.parseLong(uri.getQueryParameter(GetInfoContact.CLASS_ID_RQ));
        createUserId = Long.parseLong(uri.getQueryParameter(GetInfoContact.CREATE_USER_ID_OP));

    }

    @Override
    public void getRequest(Context context) {
        ui.showLoadingDialog("正在加载数据");
        GetJoinClassInfoReq getJoinClassInfoReq = new GetJoinClassInfoReq();
        getJoinClassInfoReq.setClassId(classId);
        // The response goes to the shared mGetJoinClassInfoRsp adapter, which writes mClassInfo
        // and drives the UI callbacks.
        ThriftRequest<GetJoinClassInfoRsp> rq = new ThriftRequest<>(getJoinClassInfoReq, mGetJoinClassInfoRsp, new SimpleValidation());
        RequestUtil.sendRequest(rq, context);
    }

    /**
     * 获取班级信息
     */
    SimpleResponseAdapter<GetJoinClassInfoRsp> mGetJoinClassInfoRsp = new SimpleResponseAdapter<GetJoinClassInfoRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetJoinClassInfoRsp> request, GetJoinClassInfoRsp response) {
            Gson gson = new Gson();
            System.out.println("GetJoinClassInfoRsp = " + gson.toJson(response));

            // When classInfo is null, mClassInfo stays null, setData is skipped and the next
            // button stays inert, though the dialog still closes below.
            if (response.classInfo != null) {
                mClassInfo = response.classInfo;
                ui.setData(mClassInfo);
            }

            // An empty message closes the dialog without showing a toast.
            ui.dismissLoadingDialog("");

        }

        @Override
        public void onErrorResponse(String errorMessage, int errorCode) {
            // The error message is passed on so the activity shows it as a toast after closing the
            // dialog.
            ui.dismissLoadingDialog(errorMessage);
        }
    };


    @Override
    public void goWriteInfoActivity(Activity activity) {
        // class info not loaded yet
        if (mClassInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, WriteInfoActivity.class);
        Bundle bundle = new Bundle();
        // Class name and school id come from the server response, while the class id, creator id
        // and link come from the parsed URI.
        bundle.putString(GetInfoContact.CLASS_NAME, mClassInfo.getClassName());
        bundle.putLong(GetInfoContact.SCHOOL_ID_RQ, mClassInfo.getSchoolId());
        bundle.putLong(GetInfoContact.CLASS_ID_RQ, classId);
        bundle.putLong(GetInfoContact.CREATE_USER_ID_OP, createUserId);
        bundle.putString(GetInfoContact.URL_SHARE, urlShare);
        intent.putExtra(GetInfoContact.BUNDLE, bundle);
        activity.startActivityForResult(intent, REQUEST_JIONCLASS);
    }
}
