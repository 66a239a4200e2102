/*
 * Drives the login screen: username and password fields, a login button, and a pager of avatars
 * for accounts that AccountManager remembers. Every edit re-evaluates whether the button is
 * enabled and moves the pager to the avatar of a saved account whose name matches the typed text.
 * A name that matches no saved account is shown on a placeholder page at the end. Logging in
 * validates the input, then starts both a thrift LoginReq and AccountManager.login. Either success
 * reply leads to JumpTo, which opens password setup or the main tabs and then finishes. Debuggable
 * builds without a saved network environment first offer a picker, and the choice comes back
 * through onOtherButtonClick.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.net.report.LoginReport;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.ForgetPasswordActivity;
import com.qualatec.cloudbaby_p.ui.mine.SettingPasswordAcivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.ILoginListener;
import com.qualatec.cloudbaby_common.account.bean.AccountInfoBean;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.iyaya.utils.ValidateUtils;
import com.qualatec.cloudbaby_common.utils.ViewUtil;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.LoginReq;
import com.qualatec.ybb.thrift.base.account.LoginRsp;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends TitleActivity implements ActionSheet.ActionSheetListener, View.OnClickListener {
    /**
     * The password counts as entered only when its length is between PWD_MIN_LENGTH and
     * PWD_MAX_LENGTH inclusive: 5 characters leaves the button disabled, 6 or 16 enable it, and 17
     * disables it again.
     */
    private static final int PWD_MAX_LENGTH = 16;
    private static final int PWD_MIN_LENGTH = 6;
    /**
     * Both flags are kept current by the text watchers and combined in notifyInputChanged to
     * enable the login button.
     */
    private boolean hasUserNameInput = false;
    private boolean hasPwdInput = false;

    // 用户名
    @ViewInject(R.id.edit_login_username)
    private EditText mEtUsername;
    // 密码
    @ViewInject(R.id.edit_login_password)
    private TextView mEtPassword;
    // 登录
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;

    // 忘记密码
    @ViewInject(R.id.tv_login_forget)
    private TextView mTvForget;

    @ViewInject(R.id.tv_no_account)
    private TextView mTvNoAccount;

    // 登录日志
    private LoginReport loginReport = new LoginReport();
    /**
     * Trimmed password captured by login(); JumpTo forwards it to SettingPasswordAcivity on a
     * first login.
     */
    private String pwd;

    protected static final String TAG = LoginActivity.class.getSimpleName();
    @ViewInject(R.id.login_avatar_left_arrow)
    ImageView leftArrowView;
    @ViewInject(R.id.login_avatar_right_arrow)
    ImageView rightArrowView;
    @ViewInject(R.id.login_avatar_view_pager)
    private ViewPager mViewPager;
    /**
     * One entry per saved account that passes checkAccountInfoBean, plus mDefaultAvatarBean when
     * needed. AvatarAdapter holds this same list, so every add or remove must be followed by
     * notifyDataSetChanged.
     */
    private List<AvatarBean> avatarBeans = new ArrayList<AvatarBean>();
    private List<AccountInfoBean> accountInfoBeans;
    private AccountInfoBean currentAccountInfo;
    private AvatarAdapter mAvatarAdapter;
    /**
     * Placeholder page for a name with no saved account. Its empty URL makes the adapter show the
     * default drawable, and setAvatarImgForAccountName overwrites its accountName with the typed
     * name.
     */
    private AvatarBean mDefaultAvatarBean = new AvatarBean("","");

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void onInitTitle() {
        setTitleID(R.string.login_title_center);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        //***********测试环境入口*****************///
        netEnvTrans();
        //***********测试环境入口*****************///

        accountInfoBeans = AccountManager.getInstance().getLoginList();
        // Only the first saved account is used; its token and refresh token are later passed to
        // AccountManager.login.
        if (accountInfoBeans != null && accountInfoBeans.size() > 0) {
            currentAccountInfo = accountInfoBeans.get(0);
        }
    }

    /**
     * 环境拨测转换
     */
    public void netEnvTrans() {
        boolean isExists = SharedPreferencesUtils.contains(this, "netEnvironment");
        DLog.d(TAG, "isExists:" + isExists);
        // The environment picker appears only when the build is debuggable and the netEnvironment
        // preference key has never been written.
        if (DebugUtil.isDebuggable() && !isExists) {
            DialogUtils.getInstance().setFragmentManager(getSupportFragmentManager()).environmentTransformation(this, this);
        }
    }

    @Override
    public void onInitView() {
        //下划线
        ViewUtil.addUnderlineSpan(mTvForget, getString(R.string.login_forget_password));
        ViewUtil.addUnderlineSpan(mTvNoAccount,"没有账号？");



        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the username clears a non-empty password. That setText fires the
                // password watcher, which runs notifyInputChanged a second time with hasPwdInput
                // false.
                hasUserNameInput = s.length() > 0;
                notifyInputChanged();
                String pwd = mEtPassword.getText().toString();//输入的密码
                if (!TextUtils.isEmpty(pwd)) {
                    mEtPassword.setText("");
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hasPwdInput = (PWD_MAX_LENGTH >= s.length() && s.length() >= PWD_MIN_LENGTH);
                notifyInputChanged();
            }
        });

        //用已有的accountInfoBeans数据获取到AvatarBeans。
        if(Check.isNotEmpty(accountInfoBeans)){
            for (AccountInfoBean infoBean : accountInfoBeans) {
                if(checkAccountInfoBean(infoBean)){
                    String accountName = infoBean.accountName;
                    // The avatar comes from the user at currentUserIndex, which
                    // checkAccountInfoBean has just confirmed is non-null.
                    String avatarUrl = infoBean.userInfoList.get(infoBean.currentUserIndex).userInfo.getUser().getAvatar();
                    avatarBeans.add(new AvatarBean(accountName,avatarUrl));
                }
            }
        }
        // Gives the pager at least one page even when there are no saved accounts.
        if(avatarBeans.size() == 0){
            avatarBeans.add(mDefaultAvatarBean);
        }

        if(currentAccountInfo != null) {
            // The username watcher is already attached, so this setText runs notifyInputChanged
            // before initAvatarTransView gives the pager its adapter. The selection then puts the
            // cursor at the end of the name.
            mEtUsername.setText(currentAccountInfo.accountName);
            mEtUsername.setSelection(currentAccountInfo.accountName.length());
        }

        initAvatarTransView();

        leftArrowView.setOnClickListener(this);
        rightArrowView.setOnClickListener(this);
    }

    /**
     * 过渡头像Viewpager
     */
    private void initAvatarTransView() {

        // The adapter receives the same list object, so later changes to avatarBeans show up in
        // it.
        mAvatarAdapter = new AvatarAdapter(avatarBeans);
        mViewPager.setAdapter(mAvatarAdapter);

        // Passing true draws pages in reverse order while ZoomOutPageTransformer scales and fades
        // them.
        mViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        //根据当前userIndex决定当前界面
        AvatarBean currentAvatarBean = getCurrentAvatarBean(currentAccountInfo);
        // A null bean, meaning no valid current account, routes to the placeholder branch, which
        // selects the last page.
        setAvatarImgForAccountName(currentAvatarBean);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int size = avatarBeans.size();
            }

            @Override
            public void onPageSelected(int position) {
                // Stops a selection left over from before a removal shrank the list.
                if(position >= avatarBeans.size()) return;
                AvatarBean infoBean = avatarBeans.get(position);
                // Landing on the placeholder page changes nothing, so swiping to it keeps whatever
                // name was typed.
                if(Check.isNull(infoBean) || infoBean.equals(mDefaultAvatarBean))return;
                // Once a real account is chosen, the placeholder is dropped. POSITION_NONE in the
                // adapter makes the pager rebuild its pages for the shorter list.
                if(avatarBeans.contains(mDefaultAvatarBean)){
                    avatarBeans.remove(mDefaultAvatarBean);
                    mAvatarAdapter.notifyDataSetChanged();
                }
                // This setText goes through the username watcher: it clears the password and
                // reruns notifyInputChanged, which finds the account by name and reselects its
                // page.
                mEtUsername.setText(infoBean.accountName);
                if(Check.isNotEmpty(infoBean.accountName)) {
                    mEtPassword.requestFocus();
                }else{
                    mEtUsername.requestFocus();
                }

                // Looks the bean up again because removing the placeholder may have shifted
                // positions.
                showOrHiddenArrow(avatarBeans.indexOf(infoBean));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * With one page, both arrows are hidden. Otherwise the first page shows only the right arrow,
     * the last only the left, and a middle page both; any other value, such as -1 from a failed
     * indexOf, hides both. For example, with 3 pages, position 2 shows left and hides right.
     */
    private void showOrHiddenArrow(int position){
        if(avatarBeans.size() == 1){
            hiddenArrow();
        }else if(position == 0){
            leftArrowView.setVisibility(View.INVISIBLE);
            rightArrowView.setVisibility(View.VISIBLE);
        }else {
            if (position == avatarBeans.size() - 1) {
                leftArrowView.setVisibility(View.VISIBLE);
                rightArrowView.setVisibility(View.INVISIBLE);
            }else if(position > 0 && position < avatarBeans.size() - 1){
                leftArrowView.setVisibility(View.VISIBLE);
                rightArrowView.setVisibility(View.VISIBLE);
            }else{
                hiddenArrow();
            }
        }
    }

    /**
     * 根据AccountInfoBean获得当前的AvatarBean
     * @param currentInfo
     * @return
     */
    private AvatarBean getCurrentAvatarBean(AccountInfoBean currentInfo) {
        // Returns null when the account fails checkAccountInfoBean. The name and URL are read from
        // the user object at currentUserIndex, not from AccountInfoBean.accountName.
        AvatarBean bean = null;
        if(checkAccountInfoBean(currentInfo)){
            UserInfoV1 userInfo = currentInfo.userInfoList.get(currentInfo.currentUserIndex).userInfo;
            String accountName = userInfo.getUser().accountName;
            String avatarUrl = userInfo.getUser().avatar;
            bean = new AvatarBean(accountName,avatarUrl);
        }
        return bean;
    }

    /**
     * 通过avatarBeans里的AvatarBean与用户名对应,设置Viewpager的currentItem
     * @param infoBean 当为null时,表示 用户名可能不真实
     */
    private void setAvatarImgForAccountName(AvatarBean infoBean) {
        // A null bean means the typed name matches no saved account. The placeholder, renamed to
        // the trimmed text, is appended unless it is already last, and that last page is selected.
        // With saved accounts a and b and "c" typed, the list becomes [a, b, c], page 2 is
        // selected, and only the left arrow shows. When the placeholder is already last, its name
        // is left unchanged.
        int currentIndex;
        if(Check.isNull(infoBean)){//用户名不存在,不可能存在AvatarBean对应的AccountInfoBean
            hiddenArrow();
                if(!avatarBeans.get(avatarBeans.size() - 1).equals(mDefaultAvatarBean)) {
                   mDefaultAvatarBean.accountName = mEtUsername.getText().toString().trim();
                    avatarBeans.add(mDefaultAvatarBean);
                    mAvatarAdapter.notifyDataSetChanged();
                }
                showOrHiddenArrow(avatarBeans.size()-1);
            mViewPager.setCurrentItem(avatarBeans.size() - 1);
        } else{
            // indexOf relies on AvatarBean.equals, so the match is by accountName only. At -1 both
            // arrows hide and the current page stays.
            currentIndex = avatarBeans.indexOf(infoBean);
            showOrHiddenArrow(currentIndex);
            if(currentIndex >= 0) {
                mViewPager.setCurrentItem(currentIndex);
            }
        }
    }

    private void hiddenArrow(){
        leftArrowView.setVisibility(View.INVISIBLE);
        rightArrowView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_avatar_left_arrow:
                // ViewPager clamps the item to its page range, so stepping past the first or last
                // page leaves the selection where it is.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
                break;
            case R.id.login_avatar_right_arrow:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
                break;
        }
    }

    /****************viewpager adapter类**********************/
    private class AvatarAdapter extends PagerAdapter{
        /**
         * Shared with the activity's avatarBeans list, not a copy.
         */
        List<AvatarBean> mBeans;

        public AvatarAdapter(List<AvatarBean> mBeans) {
            this.mBeans = mBeans;
        }

        @Override
        public int getCount() {
            return mBeans == null ? 0 : mBeans.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for every position, with no recycling.
            View view = getLayoutInflater().inflate(R.layout.login_avatar_img , null);
            CircleUrlImageView avatarView = (CircleUrlImageView) view.findViewById(R.id.login_avatar_img_view);
            AvatarBean avatarBean = mBeans.get(position);
            // A missing bean or an empty URL, as with the placeholder, falls back to the
            // login_avatar drawable.
            String avatarUrl = "";
            if(!Check.isNull(avatarBean)) {
                avatarUrl = avatarBean.avatarUrl;
            }
            if(Check.isNotEmpty(avatarUrl)) {
                // The stored URL is passed through ImageUtils.wrapImageUrl before ImageLoader
                // fetches it with the avatar display options.
                avatarUrl = ImageUtils.wrapImageUrl(avatarUrl);
                ImageLoader.getInstance()
                        .displayImage(avatarUrl, avatarView, ImageManager.getAvatorImageOptions());
            }else{
                avatarView.setImageResource(R.drawable.login_avatar);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only views from a ViewPager; any other container or object is left alone.
            if(container instanceof ViewPager && object instanceof View){
                container.removeView((View)object);
                DLog.d(TAG,"container instanceof ViewPager");
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
            // pages, so removing or appending the placeholder never leaves stale views at shifted
            // positions.
            return POSITION_NONE;
        }
    }

    /*******************AvatarBean类**************************************/
    private class AvatarBean{
        String accountName;
        String avatarUrl;

        AvatarBean(String accountName, String avatarUrl) {
            this.accountName = accountName;
            this.avatarUrl = avatarUrl;
        }
        @Override
        public boolean equals(Object o) {
            if(o == null){
                return false;
            }

            if(o instanceof AvatarBean){
                AvatarBean another = (AvatarBean) o;
                return accountName.equals(another.accountName);
            }
            return super.equals(o);
        }
    }

    /**
     * 检查AccountInfoBean可以拆解出userInfoList,并且可以获得当前账户
     * @param info
     * @return
     */
    private boolean checkAccountInfoBean(AccountInfoBean info){
        // Requires a non-null account with a non-negative currentUserIndex, a non-empty
        // userInfoList, and a non-null entry at that index, so callers can dereference
        // userInfoList.get(currentUserIndex).
        return info != null && info.currentUserIndex > -1 && Check.isNotEmpty(info.userInfoList) && info.userInfoList.get(info.currentUserIndex)!=null;
    }

    /**
     * Enables login only when both flags are true, then looks up the untrimmed username among
     * saved accounts and moves the pager to its avatar, or to the placeholder when none matches.
     */
    private void notifyInputChanged() {
        mBtnLogin.setEnabled(hasUserNameInput && hasPwdInput);
        String name = mEtUsername.getText().toString();
        AccountInfoBean bean = getUserFromList(name);
        AvatarBean currentAvatarBean = getCurrentAvatarBean(bean);
        setAvatarImgForAccountName(currentAvatarBean);
    }

    /**
     * 通过name 在accountInfoBeans中检索
     * @param name
     * @return
     */
    private AccountInfoBean getUserFromList(String name) {
        // An empty name or an empty saved list gives null. Otherwise the first account whose name
        // equals the text exactly, case included, is returned.
        if(Check.isNotEmpty(name) && Check.isNotEmpty(accountInfoBeans)){
            for (AccountInfoBean bean : accountInfoBeans){
                if(bean.accountName.equals(name)){
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 忘记密码
     */
    @OnClick(R.id.tv_login_forget)
    public void forgetPassword(View view) {
        // Reports the event, then passes the typed username under the extra key "userId".
        UMengEvent.FORGET_PASSWD.sendEvent();

        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("userId", mEtUsername.getText().toString());
        startActivity(intent);
    }


    /**
     * 没有账号，注册
     */
    @OnClick(R.id.tv_no_account)
    public void notAccount(View view) {
        // Opens registration without passing any input.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 登录
     *
     * @param v 视图
     */
    @OnClick(R.id.btn_login)
    public void login(View v) {
        // The whole login runs only when ClickFliter.canClick allows it. The checks run in order,
        // username, then password, then format, and each failure shows a toast and stops.
        if(ClickFliter.canClick()) {
            // 获取用户名
            String userName = mEtUsername.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showInCenter(R.string.login_no_username);
                return;
            }
            // 获取密码
            pwd = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showInCenter(R.string.login_no_password);
                return;
            }


            // A password that fails ValidateUtils.ValidatePassword is also cleared, which disables
            // the login button through the password watcher.
            if (!ValidateUtils.ValidatePassword(pwd)) {
                ToastUtils.showInCenter(R.string.format_dialog_txt);
                mEtPassword.setText("");
                return;
            }

            // loginReport.finish is called only on the two success paths, not on failures.
            loginReport.startLogin();
            final long start = System.currentTimeMillis();

            LoginReq req = new LoginReq();
            req.setUserName(userName);
            // The thrift request carries the lowercase MD5 hex of the password and empty tokens.
            req.setPassword(MD5Utils.getMD5ofStr(pwd).toLowerCase());
            req.setToken("");
            req.setRefresh_token("");
            ThriftRequest<LoginRsp> thrift = new ThriftRequest<LoginRsp>(
                    req,new IResponseListener<LoginRsp>() {
                @Override
                public void onResponse(ThriftRequest<LoginRsp> request, LoginRsp response) {
                    // On success, this path dismisses the progress dialog and continues with the
                    // server's isFirstLogin flag.
                    Logger.d(response.toString());
                    DialogUtils.getInstance().dismissProgressDialog();
                    JumpTo(response.isFirstLogin);
                    loginReport.finish();
                }

                @Override
                public void onErrorResponse(String errorMes, int errorCode) {
                    // A thrift error only dismisses the dialog; failure feedback comes from the
                    // AccountManager callback.
                    DialogUtils.getInstance().dismissProgressDialog();
                }

                @Override
                public Class<LoginRsp> getResponseClass() {
                    return LoginRsp.class;
                }
            },null);

            RequestUtil.sendRequest(thrift, this);

            //帐号管理类登录
            //极端情况，传username为刚注册的新用户，token和rtoken为旧用户的
            AccountManager.getInstance().login(new ILoginListener() {
                @Override
                public void LoginSuccess(boolean isFirstLogin) {

                    // Cost is measured from just before the thrift request was built.
                    long cost = System.currentTimeMillis() - start;
                    DLog.d(TAG, "login success, cost "+cost+"ms");
                    ToastUtils.DebugToast("登录成功,耗时："+cost+"ms,"+AccountManager.getInstance().getCurrentUser());
                    DialogUtils.getInstance().dismissProgressDialog();
                    JumpTo(isFirstLogin);
                    loginReport.finish();
                }

                @Override
                public void LoginFailed(String retMsg, int retCode) {
                    mEtPassword.setText("");
                    DialogUtils.getInstance().dismissProgressDialog();
                    // An empty failure message is replaced by the error_account_permission string
                    // before the prompt dialog is shown.
                    if(retMsg.equals("")){
                        retMsg = ResourceUtils.getString(R.string.error_account_permission);
                    }
                    DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), retMsg);
                    if(DebugUtil.isDebuggable(LoginActivity.this)){
                        ToastUtils.show(retMsg+": "+retCode);
                    }
                }
            },userName,pwd,currentAccountInfo == null ? "" : currentAccountInfo.token, currentAccountInfo == null ? "" : currentAccountInfo.refreshToken);

            // Shown after both requests have started; each callback dismisses it.
            DialogUtils.getInstance().showProgressDialog(
                    this.getString(R.string.progressbar_dialog_txt), getSupportFragmentManager());
        }
    }

    /**
     * @param is_first 是否需要重设密码
     */
    private void JumpTo(boolean is_first) {
        // Both log-in replies lead here; only the first opens the next screen.
        if (isFinishing()) {
            return;
        }
        // A first login opens SettingPasswordAcivity with the password just typed; otherwise the
        // main tab screen opens.
        if (is_first) {
            DLog.d(TAG,"isFirstLogin");
            Intent intent = new Intent(this, SettingPasswordAcivity.class);
            intent.putExtra("password", pwd);
            startActivity(intent);

        } else {
            DLog.d(TAG,"is not FirstLogin");
            Intent intent = new Intent(this, ActivityMainTab.class);
            startActivity(intent);

        }
        // Finishing removes the login screen from the back stack once the next screen is started.
        finish();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // 保存拨测地址
        String[] arr = getResources().getStringArray(R.array.net_env_addr);
        // The picked index selects an address from the net_env_addr string array and passes it to
        // NetConfig.setNetEnv.
        NetConfig.setNetEnv(arr[index]);
    }


    /**
     * 自定义 ViewPager 切换效果
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Pages never shrink below 85% size or fade below 50% opacity while they are within one
         * page of the centre.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // position is the page's offset from the centre in page widths: 0 is centred, -1 one
            // page to the left, and 1 one page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) {
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // At position 0.5 the scale is max(0.85, 0.5) = 0.85. On a 400 by 400 page, both
                // margins are 400 × 0.15 / 2 = 30, so translationX is -30 + 15 = -15 and alpha is
                // 0.5. At position 0.1 the scale is 0.9 and alpha is 0.5 + 0.05 / 0.15 × 0.5 ≈
                // 0.67.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Shifting by the horizontal margin minus half the vertical margin pulls the
                    // shrunken page back toward the centre, from the left or the right.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Both axes use the same factor, so the avatar keeps its proportions.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
