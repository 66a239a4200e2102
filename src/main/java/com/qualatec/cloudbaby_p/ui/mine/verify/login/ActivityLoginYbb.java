/*
 * Login screen acting as the view side of LoginContract: it collects a username, a password and,
 * when required, an image captcha, and leaves login and captcha fetching to a LoginPresenter
 * created in onCreate. The presenter answers through the show* callbacks, which dismiss the
 * progress dialog and either report an error or open the next screen (main tabs, kindergarten
 * selection, password change or the Intent's data link) and finish. The login button is enabled
 * only when a username is entered, the password has 6 to 16 characters and the agreement box is
 * checked. Each static entry point and every onResume logs the account out, and an
 * EventFinishLogin event closes the screen.
 */
package com.qualatec.cloudbaby_p.ui.mine.verify.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.PrivacyAgreementDialog;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventFinishLogin;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.ChangePswActivity;
import com.qualatec.cloudbaby_p.ui.mine.setting.selectgarten.ActivitySelectKindergarten;
import com.qualatec.cloudbaby_p.ui.mine.verify.CheckVerifyCodeActivity;
import com.qualatec.cloudbaby_p.ui.view.KeyBoardActionLineaLayout;
import com.qualatec.cloudbaby_p.util.PatternUtil;
import com.qualatec.cloudbaby_p.util.bitmapcrop.BitmapConfig;
import com.qualatec.cloudbaby_p.util.bitmapcrop.Size;
import com.qualatec.appframework.util.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * if login successfully then go to  {@link com.qualatec.cloudbaby_p.ui.ActivityMainTab}.
 *
 */
public class ActivityLoginYbb extends ActivityBase implements LoginContract.UI {
    /**
     * 密码最小位数
     */
    private static final int PWD_MIN_LENGTH = 6;
    /**
     * 密码最大位数
     */
    private static final int PWD_MAX_LENGTH = 16;
    private static final int INTERVAL = 60;
    
    @ViewInject(R.id.ll_login)
    private KeyBoardActionLineaLayout ll_login;
    @ViewInject(R.id.register_account)
    private View register_account;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.edit_login_username)
    private EditText mEtUsername;//用户名/手机号
    @ViewInject(R.id.edit_login_password)
    private EditText mEtPassword;//密码
    @ViewInject(R.id.edit_auth)
    private EditText edit_auth;//验证码
    @ViewInject(R.id.btn_login)
    private TextView mBtnLogin;
    @ViewInject(R.id.rl_forget)
    private View rl_forget;
    @ViewInject(R.id.ll_auth)
    private RelativeLayout ll_auth;
    @ViewInject(R.id.btn_auth_getauth)
    private NetWorkOptionalImageView btn_auth_getauth;//验证码图片
    @ViewInject(R.id.iv_showpassword)
    private ImageView iv_showpassword;
    @ViewInject(R.id.cb_agreement_confirm)
    CheckBox cbAgreementConfirm;
    @ViewInject(R.id.agreement_confirm)
    TextView agreementConfirm;

    /**
     * Created in onCreate; setPresenter can replace it.
     */
    private LoginContract.Presenter loginPresenter;

    /**
     * Snapshots taken in login(); pwd is also refreshed by the password watcher, because
     * checkPasswordUnToast reads this field rather than the edit box.
     */
    private String userName, pwd, validateCode;

    private int time = INTERVAL;

    /**
     * Logs out, then opens login in a new task with CLEAR_TOP, so a non-Activity context can call
     * it and activities above an existing login instance are cleared. The activity returned by
     * getForegroundActivity is finished unless it is already the login screen.
     */
    public static void startLoginForNewTask(Context context) {
        //退出
        AccountManager.getInstance().logout(ActivityMainTab.class);
        Intent intent = new Intent(context, ActivityLoginYbb.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (getForegroundActivity() != null && getForegroundActivity().getClass() != ActivityLoginYbb.class) {
            getForegroundActivity().finish();
        }
    }

    /**
     * Same as startLoginForNewTask but without FLAG_ACTIVITY_NEW_TASK, so the login screen opens
     * in the caller's task.
     */
    public static void startLogin(Context context) {
        //退出
        AccountManager.getInstance().logout(ActivityMainTab.class);
        Intent intent = new Intent(context, ActivityLoginYbb.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (getForegroundActivity() != null && getForegroundActivity().getClass() != ActivityLoginYbb.class) {
            getForegroundActivity().finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard is needed because registering the same subscriber twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loginPresenter = new LoginPresenter(this);
        // The presenter is started with the launching Intent before RestartEvent is posted to
        // subscribers.
        loginPresenter.start(getIntent());

        EventBus.getDefault().post(new RestartEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //退出
        AccountManager.getInstance().logout(ActivityMainTab.class);
    }

    @Override
    public void onInitView() {

        BitmapConfig config = new BitmapConfig();
        config.setSize(new Size(150,150));
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasUserNameInput = s.length() > 0;
                notifyInputChanged();

                // Any username edit clears a non-empty password, so a password typed for one
                // account is not carried to another; the clear fires the password watcher, which
                // sets hasPwdInput to false.
                String pwd = mEtPassword.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    mEtPassword.setText("");
                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // pwd must be updated before checkPasswordUnToast, since that method reads the
                // field.
                pwd = mEtPassword.getText().toString();
                hasPwdInput = checkPasswordUnToast();
                notifyInputChanged();
            }
        });

        ll_login.setWhenShowKeyBoardNeedOverView(ll_bottom);

        String linkWord1 = getResources().getString(R.string.agreement_word_1);
        String linkWord2 = getResources().getString(R.string.agreement_word_2);
        // The two clickable spans cover exactly the link words at the offsets found by indexOf;
        // e.g. two four-character words give spans [0,4) and [5,9), because "和" is one character.
        String url_0 = String.format("%s和%s", linkWord1, linkWord2);
        SpannableString spStr0 = new SpannableString(url_0);
        int index1 = url_0.indexOf(linkWord1);
        int index2 = url_0.indexOf(linkWord2);
        spStr0.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Each span is drawn blue and underlined, and a click opens the privacy dialog
                // with that page and title.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                showPrivacy("http://h5.app.example/userAgreement.html", "用户协议");
            }
        }, index1, index1+linkWord1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr0.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                showPrivacy("http://h5.app.example/ybbPrivacyPolicy.html", "隐私协议");
            }
        }, index2, index2+linkWord2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the link text from flashing a background colour when
        // tapped.
        agreementConfirm.setHighlightColor(Color.parseColor("#00000000"));
        agreementConfirm.append(spStr0);
        // LinkMovementMethod is needed for taps to reach the ClickableSpans; append keeps any text
        // already set from the layout.
        agreementConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreementConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the checkbox re-evaluates the login button, since the agreement is
                // one of its three conditions.
                notifyInputChanged();
            }
        });
    }

    /**
     * Both dialog callbacks are empty, so the dialog only displays the page.
     */
    private void showPrivacy(String url, String title) {
        PrivacyAgreementDialog.show(this, title, url, new PrivacyAgreementDialog.PrivacyAgreementDialogListener() {
            @Override
            public void go() {

            }
            @Override
            public void noTips() {

            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public boolean assertParetalControl() {
        return false;
    }

    private boolean hasUserNameInput = false;
    private boolean hasPwdInput = false;


    @Override
    public int getContentView() {
        return R.layout.activity_login_ybb;
    }

    private void notifyInputChanged() {

        DLog.d("ActivityLoginYbb", hasUserNameInput + "  " + hasPwdInput + "  " + cbAgreementConfirm.isChecked());
        // All three conditions are required; e.g. a username and an 8-character password with the
        // agreement unchecked leave the button disabled. The flags are logged on each change.
        mBtnLogin.setEnabled(hasUserNameInput && hasPwdInput && cbAgreementConfirm.isChecked());
    }

    /**
     * Holds the account given by the presenter; when the username text contains "****", login and
     * onForgetPassword use this value instead of the typed text.
     */
    private String lastLoginAccount = "";

    @Override
    public void showLastLoginAccount(String account) {
        lastLoginAccount = account;
        // A null account becomes "", so setSelection gets 0 instead of failing on null.
        if (lastLoginAccount == null) {
            lastLoginAccount = "";
        }
        mEtUsername.setText(account);
        mEtUsername.setSelection(lastLoginAccount.length());
    }

    //登陆
    @OnClick(R.id.btn_login)
    public void login(View view) {
        // Taps are ignored while ClickFliter.canClick returns false.
        if (ClickFliter.canClick()) {
            userName = mEtUsername.getText().toString();
            if(Check.isNotEmpty(userName) && userName.contains("****")) {
                userName = lastLoginAccount;
            }

            pwd = mEtPassword.getText().toString();
            validateCode = edit_auth.getText().toString();

            // The checks short-circuit in order, so only the first failure shows a toast; the
            // captcha is required only while ll_auth is visible.
            if (checkUserName() && checkPassword() && checkValidateCode()) {
                loginPresenter.login(userName, pwd, validateCode, this);
            }
        }
    }


    @Override
    public void showValidateCode(Bitmap bitmap) {
        // The presenter scales the captcha to the auth button height; showing the captcha row also
        // makes checkValidateCode demand a code from then on.
        Bitmap bm = loginPresenter.getBitmap(bitmap, getResources().getDimensionPixelOffset(R.dimen.auth_btn_height));
        DialogUtils.getInstance().dismissProgressDialog();
        ll_auth.setVisibility(View.VISIBLE);
        btn_auth_getauth.setImageBitmap(bm);
    }

    @Override
    public void showGetValidateCodeStart() {
        DialogUtils.getInstance().showProgressDialog("正在获取验证码", getSupportFragmentManager());
    }

    @Override
    public void showGetValidateCodeSuccess() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void showGetValidateCodeError(String msg, int code) {
        DialogUtils.getInstance().dismissProgressDialog();
        DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), msg);
    }

    @Override
    public void showLoginStart() {
        DialogUtils.getInstance().showProgressDialog("正在登录...", getSupportFragmentManager());
    }

    @Override
    public void showLoginError(String msg, int resCode) {
        DialogUtils.getInstance().dismissProgressDialog();
        // A resCode of -1 gets a fixed network message instead of the server text.
        if (resCode == -1) {
            DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), "请确认网络环境");
        } else {
            DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), msg);
        }
    }

    @Override
    public void showChangPwd(Intent intent) {
        DialogUtils.getInstance().dismissProgressDialog();
        // The presenter's Intent is not used; a new Intent to ChangePswActivity carries
        // requestCode 100001 and the plain password just typed, and this screen finishes.
        Intent firstIntent = new Intent(this, ChangePswActivity.class);
        firstIntent.putExtra("requestCode", 100001);
        firstIntent.putExtra("password", pwd);
        startActivity(firstIntent);
        finish();
    }

    @Override
    public void showMainActivity(Intent intent) {
        DialogUtils.getInstance().dismissProgressDialog();
        // The presenter's Intent is reused with its extras; only the target class is replaced.
        intent.setClass(this, ActivityMainTab.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSelectKindergarten(Intent intent) {
        DialogUtils.getInstance().dismissProgressDialog();
        intent.setClass(this, ActivitySelectKindergarten.class);
        // Adds canskip=true to the presenter's extras before opening kindergarten selection.
        intent.putExtra("canskip", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void showGetInfoActivity(Intent intent) {
        DialogUtils.getInstance().dismissProgressDialog();
        // Opens the data URI of the presenter's Intent with ACTION_VIEW, so the system picks the
        // target activity.
        Intent intent1 = new Intent(Intent.ACTION_VIEW, intent.getData());
        startActivity(intent1);
        finish();
    }

    private boolean isShowPassword = false;

    /**
     * Starts hidden and toggles only the one password field; the cursor goes back to the end
     * because changing the input type can move it.
     */
    public void showPassword(View view) {
        isShowPassword = !isShowPassword;
        if (isShowPassword) {
            //显示密码
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_showpassword.setImageResource(R.drawable.login_eye_show);
        } else {
            //隐藏密码
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_showpassword.setImageResource(R.drawable.login_eye_hide);
        }
        mEtPassword.setSelection(mEtPassword.getText().length());
    }

    private boolean checkUserName() {
        boolean flag = true;
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showInCenter(R.string.login_no_username);
            flag = false;
        }
        return flag;
    }

    /**
     * Silent check used by the watcher: true only for 6 to 16 characters, e.g. 5 gives false and
     * 16 gives true.
     */
    private boolean checkPasswordUnToast() {
        return !TextUtils.isEmpty(pwd) && pwd.length() >= PWD_MIN_LENGTH && pwd.length() <= PWD_MAX_LENGTH;
    }
    /**
     * Toasting check used on login; an out-of-range length also clears the field, which through
     * the watcher disables the button.
     */
    private boolean checkPassword() {
        boolean flag = false;
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showInCenter(R.string.login_no_password);
        } else if (pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH) {
            ToastUtils.showInCenter(R.string.format_password_length);
            mEtPassword.setText("");
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean checkValidateCodeUnToast() {
        return !(ll_auth.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validateCode));
    }

    private boolean checkValidateCode() {
        boolean flag = true;
        // Passes when the captcha row is hidden, whatever the code field holds.
        if (ll_auth.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validateCode)) {
            ToastUtils.showInCenter(R.string.format_no_authcode);
            flag = false;
        }
        return flag;
    }

    /**
     * Tapping the captcha image asks the presenter for a new one, with silence set to false.
     */
    public void getValidateCode(View view) {
        //刷新图片验证码
        loginPresenter.refreshValidateBitmap(false);
    }

    public void register(View view) {
        // Opens the verification screen in registration mode and leaves this screen open.
        Intent intent = new Intent(this, CheckVerifyCodeActivity.class);
        intent.putExtra("requestCode", CheckVerifyCodeActivity.LOGIC_CODE_REGISTER);
        startActivity(intent);
    }
    // 忘记密码
    public void onForgetPassword(View view) {
        // Trimmed, and swapped for lastLoginAccount when it holds "****", before the empty and
        // mobile-format checks; only a valid number reaches the verification screen in
        // forgot-password mode.
        String userName = mEtUsername.getText().toString().trim();
        if(userName.contains("****")) {
            userName = lastLoginAccount;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showInCenter("请填写手机号");
        } else if (!PatternUtil.isMobile(userName)) {//检测手机号是否是正确手机号
            ToastUtils.showInCenter("手机号码有误，请重试");
        } else {
            UMengEvent.FORGET_PASSWD.sendEvent();
            Intent intent = new Intent(this, CheckVerifyCodeActivity.class);
            intent.putExtra("userId", userName);
            intent.putExtra("requestCode", CheckVerifyCodeActivity.LOGIC_CODE_FORGOT_PASSWORD);
            startActivity(intent);
        }

    }
    //收到结束登录事件时关闭页面
    public void onEventMainThread(EventFinishLogin event) {
        // EventBus calls this on the main thread because of the onEventMainThread name, so other
        // screens can close login by posting EventFinishLogin.
        finish();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // Replaces the presenter created in onCreate with the one passed in.
        loginPresenter = presenter;
    }

}
