/*
 * Lets a parent type a question and submit it. The title bar's "提交" button checks the input
 * length, then passes the text to an AskingQuestionPresenter as a ResourceType.ProfessorTalk
 * question. The presenter calls the UI methods below to show and hide a progress dialog and to
 * report the result. On success the screen closes.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.question;

import android.os.Bundle;
import android.widget.EditText;

import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.content.ResourceType;

/**
 * 我要提问Activity
 */
public class AskingQuestionActivity extends ActivityBase implements AskingQuestionContact.UI{

    private EditText etInput;

    @Override
    public void setPresenter(Object o) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_asking_question;
    }

    @Override
    public void onInitView() {
        etInput = (EditText) findViewById(R.id.input);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar commonTitleBar = new CommonTitleBar(this,"我要提问");
        // The activity serves as both the Context and the UI callback target. It is final so the
        // click listener can reach it.
        final AskingQuestionContact.Presenter presenter = new AskingQuestionPresenter(this,this);
        commonTitleBar.setOnRightTv("提交", new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                // Length counts UTF-16 chars without trimming, so nine characters plus a space
                // passes. Anything under 10 stops here with a toast, and nothing is sent.
                if(etInput.getText().toString().length() < 10){
                    ToastShow.ShowLongMessage("提问内容至少要10个字",AskingQuestionActivity.this);
                }else{
                    //发送提问
                    presenter.postQuestionRequest(etInput.getText().toString(), ResourceType.ProfessorTalk);
                }
            }
        });
    }


    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg,getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void showFailedMsg(String msg) {
        ToastShow.ShowLongMessage(msg,this);
    }

    @Override
    public void showSuccessMsg(String msg) {
        ToastShow.ShowLongMessage(msg,this);
        // Closing after the toast returns the user to the previous screen once the submission
        // succeeds.
        finish();
    }
}
