package com.qualatec.cloudbaby_p.ui.addclass.writeInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventJoinClass;
import com.qualatec.cloudbaby_p.ui.addclass.relationSelect.EventRelation;
import com.qualatec.cloudbaby_p.ui.addclass.relationSelect.RelationSelectActivity;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * 功能：填写宝贝资料
 */

public class WriteInfoActivity extends BaseActivity implements WriteInfoContact.UI, View.OnClickListener, TextWatcher{

    /**
     * Form for the child's name, gender and relation. Next is enabled only when all three are
     * filled.
     */
    private WriteInfoContact.Presenter presenter;
    private EditText etName;
    private TextView tvSex;
    private TextView tvRelative;
    private Button btnNext;

    @Override
    public void onInitView() {
        CommonTitleBar commonTitleBar=new CommonTitleBar(WriteInfoActivity.this,"填写宝贝资料");
        etName= (EditText) findViewById(R.id.activity_write_info_name);
        tvSex= (TextView) findViewById(R.id.activity_write_info_sex);
        tvRelative= (TextView) findViewById(R.id.activity_write_info_relative);
        btnNext= (Button) findViewById(R.id.activity_write_info_next);
        tvSex.setOnClickListener(this);
        tvRelative.setOnClickListener(this);
        // Every edit to the name re-checks Next through afterTextChanged.
        etName.addTextChangedListener(this);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        presenter=new WriteInfoPresenter(this,this);
        // Receives the EventRelation from the relation picker on the main thread. The registration
        // is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_write_info;
    }

    @Override
    public void setPresenter(WriteInfoContact.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.activity_write_info_sex:
                presenter.selectGender(getSupportFragmentManager(),getResources());
                break;
            case R.id.activity_write_info_relative:
                // The picker is started without asking for a result, so its choice comes back only
                // as an EventRelation.
                intent=new Intent(this, RelationSelectActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The "孩子" prefix added here is what onApplyFor removes with substring(2).
     */
    public void onEventMainThread(EventRelation event){
        if(event!=null){
            tvRelative.setText("孩子"+event.getName());
            checkCanSubmit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered so that unregister runs only for a registered subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Adds the name and relation to the Bundle that came with the intent, which also supplies the
     * ids, className and urlShare.
     */
    public void onApplyFor(View view) {
        Bundle bundle=getIntent().getBundleExtra(WriteInfoContact.BUNDLE);
        bundle.putString(WriteInfoContact.NAME_RQ,etName.getText().toString());
        // 去掉 "孩子" 前缀
        bundle.putString(WriteInfoContact.RELATIVE_RQ,tvRelative.getText().toString().substring(2));
        // start must run before getRequest, because getRequest sends the ApplyInfo that start
        // builds.
        presenter.start(bundle);
        presenter.getRequest();
    }

    private void checkCanSubmit(){
        // A field counts as filled once its text is non-empty. After a pick, the relation text
        // always contains the prefix.
        if(TextUtils.isEmpty(etName.getText().toString())||TextUtils.isEmpty(tvSex.getText().toString())||TextUtils.isEmpty(tvRelative.getText().toString())){
            btnNext.setEnabled(false);
        }else{
            btnNext.setEnabled(true);
        }
    }

    @Override
    public void showGender(String gender) {
        tvSex.setText(gender);
        checkCanSubmit();
    }

    @Override
    public void showSubmitSuccess() {
        // The name is read from the field at this moment. className and urlShare are passed
        // through from the incoming Bundle. This screen is not finished, and EventJoinClass is
        // posted after the success screen starts.
        Intent intent=new Intent(WriteInfoActivity.this,AddClassSuccessActivity.class);
        intent.putExtra("name",etName.getText().toString());
        intent.putExtra("className",getIntent().getBundleExtra(WriteInfoContact.BUNDLE).getString("className"));
        intent.putExtra("urlShare",getIntent().getBundleExtra(WriteInfoContact.BUNDLE).getString("urlShare"));
        startActivity(intent);
        EventBus.getDefault().post(new EventJoinClass());
    }

    @Override
    public void showSubmitFailed(String msg) {
        // An empty message shows nothing, for example a reply with isSuccess false and no msg.
        if(!TextUtils.isEmpty(msg)){
            ToastShow.ShowLongMessage(msg, this);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkCanSubmit();
    }
}
