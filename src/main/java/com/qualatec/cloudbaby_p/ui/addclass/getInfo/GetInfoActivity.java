package com.qualatec.cloudbaby_p.ui.addclass.getInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.common.join.JoinClassInfo;

/**
 * Shows the class named by a join link (the intent's data URI) and leads to the step where join
 * details are filled in.
 */
public class GetInfoActivity extends BaseActivity implements GetInfoContact.UI{

    private TextView tvSchoolName;
    private TextView tvSchoolAddress;
    private TextView tvClassName;
    private TextView tvClassTeacher;
    private GetInfoContact.Presenter presenter;

    @Override
    public void onInitView() {
        new CommonTitleBar(this, "加入班级");
        tvSchoolName = (TextView) findViewById(R.id.activity_get_info_school);
        tvSchoolAddress = (TextView) findViewById(R.id.activity_get_info_address);
        tvClassName = (TextView) findViewById(R.id.activity_get_info_class);
        tvClassTeacher = (TextView) findViewById(R.id.activity_get_info_teacher);
    }

    @Override
    public void onInitData(Bundle savedInstance) {
        System.out.println("----------------" + getIntent().getData());
        // When not logged in, the same intent, with its data URI and extras, is retargeted to the
        // login screen and this screen finishes. The presenter is created only in the logged-in
        // branch.
        if (!AccountManager.getInstance().isLogin()) {
            Intent intent = getIntent();
            intent.setClass(GetInfoActivity.this, ActivityLoginYbb.class);
            startActivity(intent);
            finish();
        } else {
            presenter = new GetInfoPresenter(this);
            // start must run before getRequest, because it parses the classId that the request
            // sends.
            presenter.start(getIntent());
            presenter.getRequest(this);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_get_info;
    }

    public void onNext(View view) {
        // Does nothing until the class info has loaded.
        presenter.goWriteInfoActivity(this);
    }

    @Override
    public void setData(JoinClassInfo mClassInfo) {
        tvSchoolName.setText(mClassInfo.kindergarten);
        tvSchoolAddress.setText("地址：" + mClassInfo.address);
        tvClassName.setText(mClassInfo.className);
        StringBuilder sb = new StringBuilder();
        // A null list shows the placeholder; an empty list shows the label with no names.
        if (mClassInfo.teacher == null) {
            tvClassTeacher.setText("班主任老师：暂缺");
        } else {
            int size = mClassInfo.teacher.size();
            // For example, ["A", "B", "C"] gives "A、B、C".
            for (int i = 0; i < size; i++) {
                sb.append(mClassInfo.teacher.get(i));
                // separator only between names
                if (i < size - 1) {
                    sb.append("、");
                }
            }
            tvClassTeacher.setText("班主任老师：" + sb.toString());
        }
    }

    /**
     * The presenter is created in onInitData, so this argument is ignored.
     */
    @Override
    public void setPresenter(GetInfoContact.Presenter presenter) {

    }

    @Override
    public void showLoadingDialog(String info) {
        DialogUtils.getInstance().showProgressDialog(info, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String info) {
        DialogUtils.getInstance().dismissProgressDialog();
        // An empty or null message means success and only closes the dialog; otherwise the message
        // is also shown as a long toast.
        if (!TextUtils.isEmpty(info)) {
            ToastShow.ShowLongMessage(info, this);
        }
    }
}
