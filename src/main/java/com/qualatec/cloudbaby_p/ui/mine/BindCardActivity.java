/*
 * Binds a card to the current user after it is typed twice. Each text watcher copies its field
 * into numStr or second_numStr, and the confirmation field's watcher enables the confirm button
 * only when both entries are 8 to 15 characters long. On confirm, the two entries must match
 * exactly; the number is then sent to the server, and on success it is saved to the current user,
 * persisted, announced with a ChangeCardSerial event and the screen closes.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.data.event.ChangeCardSerial;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.BindCardRsp;

import de.greenrobot.event.EventBus;

public class BindCardActivity extends TitleActivity implements View.OnClickListener {

    @ViewInject(R.id.input_card_num)
    private EditText mEditText;//编辑卡号输入框

    @ViewInject(R.id.img_clear_num)
    private ImageView mImageView;//清空输入框图标

    @ViewInject(R.id.bind_card_sure)
    private Button mButton;//确定绑定按钮

    @ViewInject(R.id.second_input_card_num)
    private EditText secondEditText;//再次确认卡号输入框

    @ViewInject(R.id.second_img_clear_num)
    private ImageView secondImageView;//再次确认卡号清空输入框图标

    /**
     * Mirrors the first field, kept current by its text watcher; second_numStr mirrors the
     * confirmation field.
     */
    private String numStr = "";//存储两次输入的卡号
    private String second_numStr = "";

    @Override
    public void onInitTitle() {
        setLeftBtn(R.drawable.ic_titlebar_back);
        setTitleID(R.string.bind_card_title);
    }

    @Override
    public void onInitView() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                        numStr=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                numStr=s.toString();
            }
        });
        secondEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                second_numStr=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                second_numStr=s.toString();
                // Button state is checked only after each edit of the confirmation field: for
                // example lengths 8 and 15 enable it, while 7 or 16 in either entry disable it and
                // grey it out.
                if( 8<=numStr.length()&&numStr.length()<=15
                        &&second_numStr.length()>=8&&second_numStr.length()<=15){
                    mButton.setClickable(true);
                    mButton.setBackgroundColor(getResources().getColor(R.color.green));
                }else{
                    mButton.setClickable(false);

                    mButton.setBackgroundColor(getResources().getColor(R.color.gray_bg));

                }
            }
        });


        mButton.setOnClickListener(this);
        // Starts disabled until the confirmation watcher finds both lengths in range.
        mButton.setClickable(false);
    }

    @Override
    public int getContentView() {
        return R.layout.bind_card_layout;
    }

    /**
     * 判断卡号是否一致，并且告知服务端
     */
    public void judgeCardNum(){

                // A case-sensitive exact match is required, so entries differing by one character
                // are rejected with a toast and no request is sent.
                if(numStr.equals(second_numStr)){
                    NetManager.getInstance().bindCard(new NetManager.Listener<BindCardRsp>() {
                        @Override
                        public void onResponse(BindCardRsp response) {
                            // second_numStr equals numStr here because of the match check before
                            // the request.
                            AccountManager.getInstance().getCurrentUser().cardSerial = second_numStr;
                            AccountManager.getInstance().saveAccountInfoBeanToDB();
                            EventBus.getDefault().post(new ChangeCardSerial(numStr));
                            // The screen closes only on success; on error it stays open with the
                            // server message shown.
                            BindCardActivity.this.finish();
                        }

                        @Override
                        public void onErrorResponse(String msg, int retCode) {
                            ToastUtils.show(msg);
                        }
                    }, numStr);
                }else{
                    ToastUtils.show("两次输入的卡号不一致");
                }

    }

    @OnClick(R.id.img_clear_num)
    public void clearNum(View v){//清除第一次输入
        // setText fires the field's watcher, which also stores the empty string in numStr.
        numStr="";
        mEditText.setText(numStr);
    }


    @OnClick(R.id.second_img_clear_num)
    public void secondClearNum(View v){//清除第二次输入
        second_numStr="";
        secondEditText.setText(second_numStr);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_card_sure:
                judgeCardNum();
                break;
            default:break;
        }
    }
}
