package com.qualatec.cloudbaby_p.ui.mine.accountinfo.changeinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;

/**
 * A single-field edit screen. What is sent is decided by the ChangeInfo passed in the extras, and
 * this activity receives its callbacks as the Info. On success the result bundle is returned with
 * RESULT_OK.
 */
public class ActivityChangeInfo extends ActivityBase implements Info {


    public static final String PRAM_T_STR_CONTENT = "content";
    public static final String PRAM_T_STR_CONTENT_HIT = "content_hit";
    public static final String PRAM_T_STR_CONTENT_TITLE = "content_title";
    public static final String PRAM_T_STR_TITLE = "title";
    public static final String PRAM_T_BOOL_SHOWBACK = "showback";

    @ViewInject(R.id.ll_back)
    private View v_back;
    @ViewInject(R.id.btn_confirm)
    private Button bt_confim;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content_title)
    private TextView tv_content_title;  //编辑部分标题

    private String content_title = "";
    private String content_hit = "";
    private String title = "修改内容";
    private String content;
    private boolean showBack = true;
    /**
     * 需要修改的内容
     */
    private ChangeInfo changeInfo;

    /**
     * Uses the values read from the extras in onInitData. If those have not been set, the field
     * defaults above are shown.
     */
    @Override
    public void onInitView() {
        tv_content_title.setText(content_title);
        tv_title.setText(title);
        et_content.setHint(content_hit);
        v_back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled for any non-empty text, including spaces only.
                if (s.toString().length() > 0) {
                    bt_confim.setEnabled(true);
                } else {
                    bt_confim.setEnabled(false);
                }
            }
        });
        // The watcher is added before this setText so the confirm button's initial state matches
        // the prefilled content.
        et_content.setText(content == null ? "" : content);
        String text = et_content.getText().toString();
        // Puts the cursor after the prefilled text, or at 0 when there is none.
        et_content.setSelection(content != null ? text.length() : 0);

    }


    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The extras and a ChangeInfo under ChangeInfo.KEY are required. PRAM_T_STR_CONTENT_TITLE
        // must be present because equals is called on it. A missing showback reads as false and
        // hides the back button.
        Bundle mBundle = this.getIntent().getExtras();
        changeInfo = (ChangeInfo) mBundle.getSerializable(ChangeInfo.KEY);
        changeInfo.setContext(this);
        content_hit = mBundle.getString(PRAM_T_STR_CONTENT_HIT);
        content_title = mBundle.getString(PRAM_T_STR_CONTENT_TITLE);
        title = mBundle.getString(PRAM_T_STR_TITLE);
        showBack = mBundle.getBoolean(PRAM_T_BOOL_SHOWBACK);
        content = mBundle.getString(PRAM_T_STR_CONTENT);
        if(content_title.equals("姓名")){
            // Names are limited to 10 characters.
            et_content.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        }
    }

    @OnClick(value = {R.id.btn_confirm})
    public void onSubmit(View view) {
        content = et_content.getText().toString();
        changeInfo.onRequest(content);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_changeinfo;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestStart() {
        DialogUtils.getInstance().showProgressDialog("正在提交修改", getSupportFragmentManager());
    }

    @Override
    public void onRequestEnd() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    /**
     * The bundle from ChangeInfo is handed back to the caller unchanged.
     */
    @Override
    public void onSuccess(String msg, Bundle bundle) {
        ToastShow.ShowLongMessage(msg, this);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String msg) {
        ToastShow.ShowLongMessage(msg, this);
    }
}
