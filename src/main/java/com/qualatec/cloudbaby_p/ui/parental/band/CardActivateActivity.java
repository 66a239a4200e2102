/*
 * Collects a card number and password for card activation and formats the card number into groups
 * of four as the user types. The submit button is enabled only while both fields hold text.
 * Tapping submit strips the spaces and passes both values to the presenter created in onInitData.
 * The presenter calls back to show a progress dialog, a failure toast, or success; on success an
 * EventCardBand is posted and BandFinishActivity opens with the response's term and time as
 * extras. A help dialog can open the phone dialer for customer service.
 */
package com.qualatec.cloudbaby_p.ui.parental.band;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.parental.bandfinish.BandFinishActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.family.parentschool.ParentSchoolCardActivateRsp;

import de.greenrobot.event.EventBus;

/**
 *  绑卡激活页面
 */
public class CardActivateActivity extends ActivityBase implements IDialogListener, CardActivateContact.UI{

    private EditText etCardNumber;
    private EditText etPassword;
    private TextView tvSubmit;
    private CardActivateContact.Presenter presenter;


    @Override
    public void onInitView() {
        etCardNumber = (EditText) findViewById(R.id.et_cardnumber);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvSubmit = (TextView) findViewById(R.id.bt_submit);
        etCardNumber.addTextChangedListener(new TextWatcher() {

            // Set in onTextChanged only when characters were inserted (count > 0), so deletions
            // are never reformatted and the user can remove a space or digit freely.
            boolean format = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                format = count > 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (format){
                    String str = s.toString();
                    String phone = str.replaceAll(" ","");
                    // The cursor position is read from the old text, before any setText below
                    // replaces it.
                    int select = etCardNumber.getSelectionEnd();
                    boolean isLast = select == s.length();
                    // Text that equals its trimmed form plus one space, such as "1234 ", is left
                    // alone, and this early return also skips canSubmit.
                    if ((str.trim() + " ").equals(str)) return;
                    // Reformat only past four characters, always from the digits with spaces
                    // removed, so existing spaces never double up.
                    if (str.length() > 4){
                        String newStr= formatStr(phone);
                        // setText fires this watcher again, but that pass finds the text already
                        // formatted and stops here, which ends the recursion.
                        if (!str.equals(newStr)){
                            etCardNumber.setText(newStr);
                            // Keep the cursor at the end if it was there. Otherwise keep its old
                            // index when that still fits, or clamp it to the new end.
                            if (isLast){
                                etCardNumber.setSelection(newStr.length());
                            }else if (select <= newStr.length()){
                                etCardNumber.setSelection(select,select);
                            }else {
                                etCardNumber.setSelection(newStr.length());
                            }
                        }
                    }
                }
                canSubmit();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                canSubmit();
            }
        });
    }

    /**
     * Spaces are ignored, so a card field holding only spaces counts as empty and disables submit.
     */
    private void canSubmit(){
        String cardNumber = etCardNumber.getText().toString().replace(" ","");
        if (cardNumber.length() > 0 && etPassword.getText().length() > 0) {
            tvSubmit.setEnabled(true);
        }else {
            tvSubmit.setEnabled(false);
        }
    }

    /**
     * 每四位插入一个空格
     */
    private String formatStr(String str){
        // Insert offsets 4, 9 and 14 allow for the spaces already added: "1234567890" becomes
        // "1234 567890", then "1234 5678 90". At most three spaces are added, so digits after the
        // sixteenth stay in the last group. Four or fewer characters come back unchanged.
        String newStr = new String(str);
        StringBuilder sb= new StringBuilder(newStr);
        if(newStr.length() > 4)
        sb.insert(4, " ");
        if(newStr.length() > 8)
        sb.insert(9, " ");
        if(newStr.length() > 12)
        sb.insert(14, " ");
        return sb.toString();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The activity serves as both the Context and the UI. setPresenter is empty, so this field
        // is the only reference to the presenter.
        presenter = new CardActivatePresenter(this, this);
        new CommonTitleBar(this, "卡号激活");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_cardband;
    }


    /**
     * The View parameter matches the click-handler signature. Passing this as the listener sends
     * the dialog's positive button to onPositiveButtonClicked.
     */
    public void onHelp(View vi) {
        DialogUtils.getInstance().showReLoginDilog(getSupportFragmentManager(), "请联系销售客服： 000-0000001/000-0000003进行线下购买，感谢您的支持！", "马上拨打", this);
    }

    public void onCardBand(View view) {
        // Spaces added by formatStr are removed before sending, and the presenter rejects an empty
        // number.
        String cardNumber = etCardNumber.getText().toString().replaceAll(" ","");
        String password = etPassword.getText().toString();
        presenter.getCardActivateRequest(cardNumber, password);
    }


    @Override
    public void setPresenter(CardActivateContact.Presenter presenter) {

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
        ToastShow.ShowLongMessage(msg, this);
    }

    @Override
    public void skipCardFinishActivity(ParentSchoolCardActivateRsp response) {
        // The event is posted before the next screen starts. The extra keys match
        // BandFinishContract's constants, and the term is sent under the class-name key.
        EventBus.getDefault().post(new EventCardBand());
        Intent intent = new Intent(this, BandFinishActivity.class);
        intent.putExtra("className", response.getTerm());
        intent.putExtra("timeLong", response.getTime());
        startActivity(intent);
    }

    /**
     *拨打客服
     */
    @Override
    public  void onPositiveButtonClicked(int requestCode) {
        // The dial action opens the dialer with the number filled in but does not place the call.
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:000-0000001"));
        startActivity(phoneIntent);

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

}
