/*
 * Acts as the helper behind the main tab activity: it builds the slide menu, the bottom tabs and
 * their fragments, and handles menu clicks, event-bus events, push payloads and deep links for the
 * activity held in the static context field. The activity is expected to call onInitData first,
 * which runs onInitView to fetch views and start services; then onResume, onNewIntent and
 * onDestroy. Tab switching goes from onClick(String) to onClick(View) to showFragment, and
 * v_selected and frag_current record the current tab. Network responses and event handlers update
 * the menu views that initMenu stored in fields.
 */
package com.qualatec.cloudbaby_p.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.babystory.routers.account.IAccount;
import com.babystory.routers.pay.IPay;
import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.parentalcontrol.LockControl;
import com.parentalcontrol.session.SessionManager;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.MD5Utils;
import com.qualatec.babystorys.library.BabyStoryApp;
import com.qualatec.babystorys.pay.router.VipRouter;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.event.EventClassCircleShare;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventGrowRecord;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.cloudbaby_common.manager.StatusConfigManage;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_common.module.push.PushManager;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.authority.AuthorManager;
import com.qualatec.cloudbaby_p.authority.ModuleView;
import com.qualatec.cloudbaby_p.authority.Modules;
import com.qualatec.cloudbaby_p.common.scorereport.ReportUploadTask;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.data.event.EventIntegralTotalScore;
import com.qualatec.cloudbaby_p.data.event.EventJoinClass;
import com.qualatec.cloudbaby_p.data.event.EventRefreshUsers;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.cloudbaby_p.download.executor.OrderTaskExecutor;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.addclass.FragmentAddClass;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.common.qrcode.CaptureActionImp;
import com.qualatec.cloudbaby_p.ui.common.qrcode.OpenAlbumImp;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.CommunicateHomeFragment;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.push.ReportPushManager;
import com.qualatec.cloudbaby_p.ui.communicate.timecard.TimeCardActivity;
import com.qualatec.cloudbaby_p.ui.dialog.DialogBabyStoreExpire;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.manage.ClassRingManage;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivitySwitchBaby;
import com.qualatec.cloudbaby_p.ui.mine.accountinfo.ActivityUserInfo;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralActivity;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;
import com.qualatec.cloudbaby_p.ui.mine.ActivityMessagesCollect;
import com.qualatec.cloudbaby_p.ui.mine.setting.settings.ActivityGeneralSetting;
import com.qualatec.cloudbaby_p.ui.parental.home.ParentalHomeFragment;
import com.qualatec.cloudbaby_p.ui.parental.myvip.MyVipActivity;
import com.qualatec.cloudbaby_p.ui.parental.news.collection.MyCollectionActivity;
import com.qualatec.cloudbaby_p.ui.trouble.FragmentTrouble;
import com.qualatec.cloudbaby_p.ui.trouble.calendar.ActivityStudyCalendar;
import com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide.ActivityKidsGuideList;
import com.qualatec.cloudbaby_p.ui.trouble.course.learned.ActivityCourseList;
import com.qualatec.cloudbaby_p.ui.trouble.performance.PerformanceActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.event.EventAppExit;
import com.qualatec.event.EventInvalidToken;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.common.join.GetCheckInfoReq;
import com.qualatec.ybb.thrift.common.join.GetCheckInfoRsp;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.push.SyncPush;
import com.qualatec.ybb.thrift.family.parentschool.ActivateInfo;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageReq;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;
import com.qualatec.zbar.CaptureZBarActivity;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.tangke.slidemenu.SlideMenu;

import org.apache.thrift.TBase;
import org.json.JSONObject;

public class ActivityMainTabDirector {

    /**
     * Static, so the constructor of every new director replaces it, and each method here,
     * including the anonymous listeners, reads the most recently assigned activity.
     */
    public static ActivityMainTab context;

    /**
     * Assigned in the static initializer, not here, because a static final field may be assigned
     * exactly once, either inline or in a static block.
     */
    private static final String TAG;

    /**
     * Fragment tags: initContents looks up and removes fragments by these, showFragment adds
     * fragments under them, and onClick(String) maps them back to tab views.
     */
    private static final String TAG_TROUBLE_FRAGMENT = "tagTrouble";

    private static final String TAG_CONNECT_FRAGMENT = "tagConnect";

    private static final String TAG_HAPPINESS_FRAGMENT = "tagHappiness";

    private static final String TAG_PARENTAL_FRAGMENT = "tagParental";

    private static final String TAG_ADDCLASS_FRAGMENT = "addClass";

    /**
     * Bundle keys read in onInitData; currentFragmentTag is restored only when the MAIN_DESTROY
     * flag in the bundle is true.
     */
    private static final String CURRENT_FRAGMENT_TAG = "currentFragmentTag";

    private static final String MAIN_DESTROY = "mainDestroy";

    private Fragment frag_connect;

    private Fragment frag_trouble;

    private Fragment frag_parental;

    private Fragment frag_happiness;

    /**
     * The fragment showFragment hides before showing another; null until the first tab is shown.
     */
    private Fragment frag_current;

    private Fragment frag_addclass;

    private FragmentManager frag_manager;

    private String currentFragmentTag;

    private boolean isMainDestroy;

    private ImageView iv_dim_;

    private NetWorkOptionalImageView iv_headPortrait;

    private TextView tv_name;

    private ImageView iv_security;

    private TextView tv_age;

    private Controller controller;

    /**
     * Set once showConflictDialog actually shows the dialog, so a "conflict" extra still on the
     * intent does not bring it up again on each onResume or onNewIntent.
     */
    private boolean isConflictDialogShow = false;

    private TextView menu_switch_role_tv;
    private NetWorkOptionalImageView menu_avatar_iv;
    private TextView menu_family_name_tv;
    private TextView menu_family_members_tv;
    private TextView menu_messages_tv;
    private TextView menu_lock_tv;

    private TextView menu_join_class_status_tv;

    private TextView menu_integral_tv;

    private LinearLayout ll_tab_trouble;
    private LinearLayout ll_tab_connect;
    private LinearLayout ll_tab_parental;
    private LinearLayout ll_tab_addclass;

    private ImageView iv_download;
    private SlideMenu mSlideMenu;
    private RelativeLayout rlTitleBar;

    /**
     * Gate for onReceivePush: it starts true, becomes false after a non-silent push is handled
     * without error, and goes back to true only when an exception is caught.
     */
    private boolean isReceivePush = true;

    static {
        // Runs once, when the class is first loaded and before any instance exists.
        Logger.d("Tinker.Debug", "ActivityMainTabDirector Patch Loader");
        TAG = ActivityMainTabDirector.class.getSimpleName();
    }

    /**
     * Field initializers, including captureBroadcastReceiver, run before this constructor body, so
     * the receiver being registered here is already non-null. It is unregistered in onDestroy.
     */
    public ActivityMainTabDirector(ActivityMainTab mainTab) {
        context = mainTab;
        registerScanBroadCast();

    }

    /**
     * The dialog is skipped while the activity is finishing; in that case the flag stays false, so
     * a later check can try again.
     */
    private void showConflictDialog() {
        /**
         * 系统主动弹出
         */
        if (!context.isFinishing()) {
            UIUtils.showChatConflictDialog(context);
            isConflictDialogShow = true;
        }
    }

    /**
     * 推送打开的必要设置
     *
     * @param intent
     */
    protected void onNewIntent(Intent intent) {
        // Replacing the activity's intent lets later getIntent calls, including selectTab in
        // onResume, see the new extras and data instead of the launching intent.
        context.setIntent(intent);
        mSlideMenu.close(false);
        boolean bConflict = context.getIntent().getBooleanExtra("conflict", false);
        if (bConflict && !isConflictDialogShow) {
            showConflictDialog();
        }

        // The "index" extra picks a tab: 1 trouble, 2 connect, 3 parental, 4 happiness. A missing
        // extra reads as 0, and 0 or any other value leaves the tab unchanged.
        if (null != intent && intent.getIntExtra("index", 0) == 1) {
            onClick(context.findViewById(R.id.ll_tab_trouble));
        } else if (null != intent && intent.getIntExtra("index", 0) == 2) {
            onClick(context.findViewById(R.id.ll_tab_connect));
        } else if (null != intent && intent.getIntExtra("index", 0) == 3) {
            onClick(context.findViewById(R.id.ll_tab_parental));
        } else if (null != intent && intent.getIntExtra("index", 0) == 4) {
            onClick(context.findViewById(R.id.ll_tab_happiness));
        }
    }

    /**
     * Reads the push JSON from the intent extras, Base64-decodes its "content" field into a Thrift
     * SyncPush, decodes the SyncPush data as a Count, reports the push id with the current time,
     * and opens Count.openurl in a viewer if one is set.
     */
    protected void onReceivePush(Intent intent) {
        if (null != intent) {
            // After one non-silent push has been handled, every later push is ignored until an
            // exception resets the flag.
            if(!isReceivePush){
                return;
            }
            try{
                // getExtras() is null when the intent carries no extras, and JSONObject throws on
                // a null or malformed string; the catch below handles all of these and sets the
                // flag back to true.
                JSONObject data = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                boolean silent = data.optBoolean("silent");
                String content = data.optString("content", "");
                // Silent pushes skip decoding and leave isReceivePush true, so they never block
                // the next push.
                if (!silent) {
                        byte[] bytecode = Base64.decode(content, Base64.DEFAULT);
                        TBase tbase = RequestUtil.decode(bytecode, SyncPush.class);
                        if (tbase != null) {
                            SyncPush syncPush = (SyncPush) tbase;
                            String type = syncPush.getPushType();
                            // Returning here skips the flag update below, so a push without a type
                            // leaves the gate open.
                            if (type == null) return;
                            Count count = RequestUtil.decode(syncPush.getData(), Count.class);
                            String pushId = count.getPushMsgId();
                            if (pushId != null) {
                                ReportPushManager.reportPush(context, pushId, System.currentTimeMillis());
                            }
                            if(count.openurl != null){
                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(count.openurl));
                                context.startActivity(intent1);
                            }
                        }
                    // Also runs when decoding gives a null TBase, so an undecodable payload still
                    // closes the gate.
                    isReceivePush = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                isReceivePush = true;
            }
        }
    }

    protected void onResume() {
        // Runs first so that a deep link in the intent data switches the tab before the rest of
        // the refresh; selectTab then clears the data so it is not handled again on the next
        // resume.
        selectTab(context.getIntent());
        menu_lock_tv.setText(SessionManager.getInstance(context).getStateForString());
        boolean bConflict = context.getIntent().getBooleanExtra("conflict", false);
        if (bConflict && !isConflictDialogShow) {
            showConflictDialog();
        }
        mSlideMenu.close(false);

        // Refreshes the menu from current account data each time the activity resumes, since other
        // screens may have switched baby or changed the profile while this one was paused.
        showCurrentUser();
        FamilyMemberManager.saveFamilyMembersFromNet(context);
        refreshVipState(BabyStoryApp.getAccount().isVip());
    }

    /**
     * setSlideRole is called with the menu layout first and then the home layout. The view lookups
     * in initMenu and initHome depend on both layouts being in place.
     */
    private void onInitView() {
        context.setSlideRole(R.layout.menu_main);
        context.setSlideRole(R.layout.activity_home);
        // Without a login only the splash screen starts and the activity finishes. No services
        // start, nothing registers and no views are fetched, so the menu and tab fields stay null.
        if(!AccountManager.getInstance().isLogin()){
            //如果没有登录 跳转ActivitySplashScreen
            Intent intent = new Intent(context,ActivitySplashScreen.class);
            context.startActivity(intent);
            context.finish();
        }else {
            TaskManager.getInstance().start();
            MobclickAgent.updateOnlineConfig(context);
            //注册EventBus
            if (!EventBus.getDefault().isRegistered(context)) {
                EventBus.getDefault().register(context);
            }
            ReportUploadTask.getInstance().start();
            DownloadManger.startExecutor();
            // If storage write permission is not granted, the request is made with code
            // REQUEST_PERMISSION (100); the result goes to the activity's own callback.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }


            ChatManager.getInstance().login();
            //app基本静态初始化
            ConfigUpdateManager.getInstance().refreshAll(false);
            DownloadBackUps.reset();
            PushManager.getInstance().register(ActivityMainTab.class);
            Beta.checkUpgrade(false, false);
            // Score rules are requested only on the first use of the day; the stored total is
            // refreshed on every init, and both happen only when the integral module is
            // authorized.
            if (AuthorManager.authority(Modules.MENU_INTEGRAL)) {
                if (BabyIntegralManager.firstToUseForDay(context)) {
                    BabyIntegralManager.getScoreRuleReq(context);
                }
                BabyIntegralManager.saveScoreTotal(context);
            }
            //初始化左侧滑菜单
            initMenu();
            //初始化主页
            initHome();
            //初始化Fragment
            initContents();

            showSwitchBoy();

            showAddClassStatus();

            showVipInfo();

            StatusConfigManage.getAllStatusOrConfig();

            // An absent preference reads as true, so the guide appears only when the stored value
            // is false. Afterwards the value is written back as true, so it is shown at most once
            // for each time the value is set to false.
            boolean isFirstGuide = (Boolean) SharedPreferencesUtils.getParam(context, "isFirstGuide", true);
            if (!isFirstGuide) {
                LinearLayout tv_tab_happiness = (LinearLayout) context.findViewById(R.id.tv_tab_happiness);
                // Highlights the happiness tab with a circle of radius 50. The page cannot be
                // dismissed by tapping elsewhere; only the click view in the inflated layout
                // closes it, and that click opens the story app first.
                controller = NewbieGuide.with(context)
                        .setLabel("guide1")
                        .alwaysShow(true)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(tv_tab_happiness, HighLight.Shape.CIRCLE, 50)
                                .setEverywhereCancelable(false)
                                .setLayoutRes(R.layout.view_guide_simple, R.id.guide_click)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view) {
                                        LinearLayout ll_click = (LinearLayout) view.findViewById(R.id.ll_click);
                                        ll_click.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BabyStoryManager.getInstance().startBabyStoryFromP(context);
                                                //移除引导的界面
                                                controller.remove();

                                            }
                                        });
                                    }
                                }))
                        .show();
                SharedPreferencesUtils.setParam(context, "isFirstGuide", true);
            }

            StatusConfigManage.getAllStatusOrConfig();
            // A schema string passed in the launch intent is handed to SchameInterpreter after
            // initialization, so whatever it opens sits on top of a fully built main screen.
            String schame = context.getIntent().getStringExtra(EXTRA_SCHEMA);
            if (Check.isNotEmpty(schame)) {
                new SchameInterpreter().click(context, schame);
            }
            initBabyStore();
        }
    }

    /**
     * Request code handed to requestPermissions above; the activity's result callback receives it.
     */
    private final static int REQUEST_PERMISSION = 100;

    private void initMenu() {
        rlTitleBar = (RelativeLayout) context.findViewById(R.id.rl_titlebar);
        menu_switch_role_tv = (TextView) context.findViewById(R.id.menu_switch_role_tv);
        menu_avatar_iv = (NetWorkOptionalImageView) context.findViewById(R.id.menu_avatar_iv);
        menu_family_name_tv = (TextView) context.findViewById(R.id.menu_family_ame_tv);
        menu_family_members_tv = (TextView) context.findViewById(R.id.menu_family_members_tv);
        menu_messages_tv = (TextView) context.findViewById(R.id.menu_messages_tv);
        menu_lock_tv = (TextView) context.findViewById(R.id.menu_lock_tv);
        menu_join_class_status_tv = (TextView) context.findViewById(R.id.menu_join_class_status_tv);

        menu_integral_tv = (TextView) context.findViewById(R.id.menu_integral_tv);
        showMenu();

        iv_headPortrait = (NetWorkOptionalImageView) context.findViewById(R.id.iv_headPortrait);
        tv_name = (TextView) context.findViewById(R.id.tv_name);
        iv_security = (ImageView) context.findViewById(R.id.iv_security);
        tv_age = (TextView) context.findViewById(R.id.tv_age);
        // The slide menu is opened only through onHeadPortrait: dragging and edge sliding are both
        // disabled here.
        mSlideMenu = context.getSlideMenu();
        mSlideMenu.setPrimaryShadowWidth(0f);
        mSlideMenu.setCanDrag(false);
        mSlideMenu.setOnSlideStateChangeListener(new SlideMenu.OnSlideStateChangeListener() {
            @Override
            public void onSlideStateChange(int state) {

            }

            @Override
            public void onSlideOffsetChange(float offsetPercent) {
                // Dims the content as the menu opens; alpha is (int)(255 * offset) / 2, so 0.5
                // gives 127 / 2 = 63 and fully open (1.0) gives 255 / 2 = 127, about
                // half-transparent black.
                iv_dim_.setBackgroundColor(Color.argb((int) (255 * offsetPercent) / 2, 0, 0, 0));
            }
        });
        mSlideMenu.setEdgeSlideEnable(false);

        iv_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绘本馆广告进入
                UMengEvent.BABYSTORE_VIP_INFO.sendEvent();
                startPayReqForVip();
            }
        });
    }

    /**
     * 获取是否有入班审核数据
     */
    private void showAddClassStatus() {
        // Sends a check-info request keyed by the account phone number; getCheckInfoRsp handles
        // the reply asynchronously and updates menu_join_class_status_tv.
        GetCheckInfoReq req = new GetCheckInfoReq();
        req.setPhoneNum(AccountManager.getInstance().getAccountName());
        ThriftRequest<GetCheckInfoRsp> request = new ThriftRequest<>(req, getCheckInfoRsp, new SimpleValidation());
        com.qualatec.net.RequestUtil.sendRequest(request, context);
    }

    private void showVipInfo() {
        // The home page response is only cached by getHomePageRsp; onVipActive later reads that
        // cache to pass activation info to the VIP screen.
        GetHomePageReq req = new GetHomePageReq();
        ThriftRequest<GetHomePageRsp> request = new ThriftRequest<>(req, getHomePageRsp, new SimpleValidation());
        com.qualatec.net.RequestUtil.sendRequest(request, context);
    }

    /**
     * 显示当前用户的信息
     */
    private void showCurrentUser() {
        // When no current user exists, the name, age and avatars keep their previous values, but
        // the integral total below is still updated.
        UserInfoV1 userInfoV1 = AccountManager.getInstance().getCurrentUser();
        if (userInfoV1 != null) {
            menu_family_name_tv.setText(userInfoV1.getFamilyName());
            tv_name.setText(userInfoV1.getFamilyName());
            tv_age.setText(DateUtils.getAgeFromDate(userInfoV1.getBirthday()));
            ImageLoaderManager.displayImage(context, menu_avatar_iv, userInfoV1.getUser().getAvatar(), R.drawable.login_avatar);
            ImageLoaderManager.displayImage(context, iv_headPortrait, userInfoV1.getUser().getAvatar(), R.drawable.login_avatar);
        }
        menu_integral_tv.setText(BabyIntegralManager.getScoreTotal(context) + "");
    }

    /**
     * 显示切换宝贝
     */
    private void showSwitchBoy() {
        // Counts only entries whose user role is Parent; an empty list gives 0. The switch-baby
        // entry appears only when the count is above 1, and INVISIBLE keeps its layout space when
        // hidden.
        List<UserInfoBean> users = AccountManager.getInstance().getUserInfos();
        int userCount = 0;
        for (int i = 0; i < users.size(); i++) {
            UserInfoBean infoBean = users.get(i);
            if(infoBean.userInfo.getUser().getRole() == Role.Parent){
                userCount ++;
            }
        }
        if (userCount > 1) {
            menu_switch_role_tv.setVisibility(View.VISIBLE);
        } else {
            menu_switch_role_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created as a field so its onResponse can reach the menu views through the outer instance.
     * onErrorResponse does nothing, so after a failed request the status view keeps whatever state
     * it had.
     */
    SimpleResponseAdapter<GetCheckInfoRsp> getCheckInfoRsp = new SimpleResponseAdapter<GetCheckInfoRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetCheckInfoRsp> request, GetCheckInfoRsp response) {
            int size = response.getCheckListSize();
            if (size > 0) {
                menu_join_class_status_tv.setVisibility(View.VISIBLE);
                SpannableString span =
                        new SpannableString(size + "个入班申请 待审核");
                // Colors characters 0 to 5 of the text; with 3 pending requests the text is
                // "3个入班申请 待审核" and the colored part is "3个入班申请".
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a_288aae)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                menu_join_class_status_tv.setText(span);
            } else {
                menu_join_class_status_tv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErrorResponse(String reason, int code) {

        }
    };

    /**
     * Stores the whole response under TYPE_PARENTAL_HOME; errors are only logged, so the
     * previously cached copy, if any, stays in use.
     */
    SimpleResponseAdapter<GetHomePageRsp> getHomePageRsp = new SimpleResponseAdapter<GetHomePageRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetHomePageRsp> request, GetHomePageRsp response) {
            CacheStorageUtil.saveObject(response, CacheTypeStorage.TYPE_PARENTAL_HOME);
        }

        @Override
        public void onErrorResponse(String reason, int code) {
            DLog.i(TAG, "GetHomePageRsp" + reason);
        }
    };

    /**
     * 隐藏或显示首页中模块
     */
    private void showMenu() {
        // Each ModuleView ties a Modules key to one or more views, and show() applies that
        // module's setting to those views; the birthday module covers both the age and the name
        // labels.
        new ModuleView(Modules.MAIN_BIRTHDAY, context.findViewById(R.id.tv_age), context.findViewById(R.id.tv_name)).show();
        new ModuleView(Modules.MENU_FAMILY, context.findViewById(R.id.menu_family_members_rl)).show();
        new ModuleView(Modules.MENU_LOCK, context.findViewById(R.id.menu_Lock_rl)).show();
        new ModuleView(Modules.MENU_INTEGRAL, context.findViewById(R.id.menu_integral_rl)).show();
        new ModuleView(Modules.MENU_TIME_CARD, context.findViewById(R.id.menu_time_card_rl)).show();
        // Only ever makes the invite entry visible; nothing here hides it again when the authority
        // is missing.
        if (FamilyMemberManager.isInviteAuthority()) {
            menu_family_members_tv.setVisibility(View.VISIBLE);
        }


    }

    private void initHome() {
        initHomeTabs();
        iv_download = (ImageView) context.findViewById(R.id.iv_download);
    }

    private void initHomeTabs() {
        // Unlike the other tabs, the happiness tab is not stored in a field; onClick(View) finds
        // it by id.
        ll_tab_addclass = (LinearLayout) context.findViewById(R.id.ll_tab_addclass);
        ll_tab_trouble = (LinearLayout) context.findViewById(R.id.ll_tab_trouble);
        ll_tab_connect = (LinearLayout) context.findViewById(R.id.ll_tab_connect);
        ll_tab_parental = (LinearLayout) context.findViewById(R.id.ll_tab_parental);
        iv_dim_ = (ImageView) context.findViewById(R.id.iv_);
        showHomeTabs();
    }

    /**
     * Uses the same Modules keys that initContents checks through AuthorManager.authority when it
     * picks the first tab.
     */
    private void showHomeTabs() {
        new ModuleView(Modules.MAIN_TROUBLE, ll_tab_trouble).show();
        new ModuleView(Modules.MAIN_CLASS, ll_tab_connect).show();
        new ModuleView(Modules.MAIN_PARENTAL, ll_tab_parental).show();
        new ModuleView(Modules.MAIN_ADD_CLASS, ll_tab_addclass).show();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * frag_manager must be set before onInitView, because initContents and showFragment use it.
     * The saved tag is kept only when the bundle marks the main screen as destroyed.
     */
    public void onInitData(Bundle savedInstanceState) {
        ToastShow.init();
        frag_manager = context.getSupportFragmentManager();
        if (savedInstanceState != null) {
            isMainDestroy = savedInstanceState.getBoolean(MAIN_DESTROY, false);
            if (isMainDestroy) {
                currentFragmentTag = savedInstanceState.getString(CURRENT_FRAGMENT_TAG);
            }
        }
        onInitView();
    }

    public int getContentView() {
        return R.layout.activity_slidemenu;
    }

    /**
     * Tears down in roughly the reverse order of onInitView: unregisters the activity from
     * EventBus, posts EventAppExit to the other subscribers, and stops chat, the download executor
     * and push. It then clears cached family members and removes the scan receiver that the
     * constructor registered.
     */
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().unregister(context);
        }
        EventBus.getDefault().post(new EventAppExit());
        ChatManager.getInstance().stop(context);
        OrderTaskExecutor.destrory();
        PushManager.getInstance().unregister();
        FamilyMemberManager.clearFamilyMembers();
        unregisterScanBroadCast();
    }


    /**
     * 初始化Fragment
     */
    private void initContents() {
        // Fragments restored by the FragmentManager under these tags are removed because the
        // frag_* fields start null after recreation; without this, showFragment would add a second
        // instance beside the restored one in the container.
        try {
            FragmentTransaction ft = frag_manager.beginTransaction();

            Fragment fragment = frag_manager.findFragmentByTag(TAG_TROUBLE_FRAGMENT);
            if (null != fragment) {
                ft.remove(fragment);
            }
            Fragment fragment1 = frag_manager.findFragmentByTag(TAG_CONNECT_FRAGMENT);
            if (null != fragment1) {
                ft.remove(fragment1);
            }
            Fragment fragment2 = frag_manager.findFragmentByTag(TAG_ADDCLASS_FRAGMENT);
            if (null != fragment2) {
                ft.remove(fragment2);
            }
            Fragment fragment3 = frag_manager.findFragmentByTag(TAG_PARENTAL_FRAGMENT);
            if (null != fragment3) {
                ft.remove(fragment3);
            }
            Fragment fragment4 = frag_manager.findFragmentByTag(TAG_HAPPINESS_FRAGMENT);
            if (null != fragment4) {
                ft.remove(fragment4);
            }

            // The commit is asynchronous, but later transactions from showFragment run after it in
            // order, so the removals happen before the new fragment is added.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the first authorized tab in the order trouble, class, add-class, parental, and
        // falls back to the trouble tab when none is authorized.
        if (AuthorManager.authority(Modules.MAIN_TROUBLE)) {
            onClick(TAG_TROUBLE_FRAGMENT);
        } else if (AuthorManager.authority(Modules.MAIN_CLASS)) {
            onClick(TAG_CONNECT_FRAGMENT);
        } else if (AuthorManager.authority(Modules.MAIN_ADD_CLASS)) {
            onClick(TAG_ADDCLASS_FRAGMENT);
        } else if (AuthorManager.authority(Modules.MAIN_PARENTAL)) {
            onClick(TAG_PARENTAL_FRAGMENT);
        } else {
            //初始化第一个fragment
            onClick(TAG_TROUBLE_FRAGMENT);
        }
    }

    /**
     * The tab view currently marked selected; null until the first tab is chosen. onClick(View)
     * compares against it to skip re-showing the same tab.
     */
    private View v_selected;

    /**
     * Turns a fragment tag into the matching tab view so that selection state, fragment switching
     * and analytics all go through onClick(View). An unknown tag does nothing.
     */
    private void onClick(String tagFragment) {

        if (TAG_TROUBLE_FRAGMENT.equals(tagFragment)) {
            onClick(context.findViewById(R.id.ll_tab_trouble));
        } else if (TAG_CONNECT_FRAGMENT.equals(tagFragment)) {
            onClick(context.findViewById(R.id.ll_tab_connect));
        } else if (TAG_PARENTAL_FRAGMENT.equals(tagFragment)) {
            onClick(context.findViewById(R.id.ll_tab_parental));
        } else if (TAG_HAPPINESS_FRAGMENT.equals(tagFragment)) {
            onClick(context.findViewById(R.id.ll_tab_happiness));
        } else if(TAG_ADDCLASS_FRAGMENT.equals(tagFragment)){
            onClick(context.findViewById(R.id.ll_tab_addclass));
        }
    }

    /**
     * For the four fragment tabs it clears the old selection, marks the new one, swaps fragments
     * and shows the title bar, but only when the tab changes. The analytics event is sent on every
     * click, including a repeat click on the current tab.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_trouble:
                if (v_selected != ll_tab_trouble) {
                    iv_download.setVisibility(View.VISIBLE);
                    if (v_selected != null) {
                        v_selected.setSelected(false);
                    }
                    v_selected = ll_tab_trouble;
                    v_selected.setSelected(true);
                    showFragment(R.id.ll_tab_trouble);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
                UMengEvent.MAIN_TAB_TROUBLE.sendEvent();
                break;
            case R.id.ll_tab_connect:
                if (v_selected != ll_tab_connect) {
                    iv_download.setVisibility(View.VISIBLE);
                    if (v_selected != null) {
                        v_selected.setSelected(false);
                    }
                    v_selected = ll_tab_connect;
                    v_selected.setSelected(true);
                    showFragment(R.id.ll_tab_connect);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
                UMengEvent.MAIN_TAB_CONNECT.sendEvent();
                break;
            case R.id.ll_tab_addclass:
                if (v_selected != ll_tab_addclass) {
                    iv_download.setVisibility(View.VISIBLE);
                    if (v_selected != null) {
                        v_selected.setSelected(false);
                    }
                    v_selected = ll_tab_addclass;
                    v_selected.setSelected(true);
                    showFragment(R.id.ll_tab_addclass);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
                UMengEvent.MAIN_TAB_JOIN_CLASS.sendEvent();
                break;
            case R.id.ll_tab_parental:
                if (v_selected != ll_tab_parental) {
                    iv_download.setVisibility(View.VISIBLE);
                    if (v_selected != null) {
                        v_selected.setSelected(false);
                    }
                    v_selected = ll_tab_parental;
                    v_selected.setSelected(true);
                    showFragment(R.id.ll_tab_parental);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
                UMengEvent.MAIN_TAB_PARENTAL.sendEvent();
                break;
            // The happiness tab opens the story module instead of a fragment, so v_selected and
            // the shown fragment stay on the previous tab.
            case R.id.ll_tab_happiness:
                //打开大绘本
                BabyStoryManager.getInstance().startBabyStoryFromP(context);
                UMengEvent.MAIN_TAB_HISTORY.sendEvent();
                break;
            default:
                break;

        }
    }

    /**
     * 显示fragment
     *
     * @param id
     */
    private void showFragment(int id) {
        // Hides the current fragment, then shows the target or creates it. Each fragment is
        // created once on first use and kept, hidden, afterwards, so its state survives tab
        // switches.
        FragmentTransaction transaction = frag_manager.beginTransaction();
        if (frag_current != null) {
            transaction.hide(frag_current);
        }
        switch (id) {
            case R.id.ll_tab_trouble:

                if (frag_trouble == null) {
                    frag_trouble = new FragmentTrouble();
                    transaction.add(R.id.fl_content, frag_trouble, TAG_TROUBLE_FRAGMENT);
                } else {
                    transaction.show(frag_trouble);
                }
                frag_current = frag_trouble;
                break;
            case R.id.ll_tab_connect:
                if (frag_connect == null) {
                    frag_connect = new CommunicateHomeFragment();
                    transaction.add(R.id.fl_content, frag_connect, TAG_CONNECT_FRAGMENT);
                } else {
                    transaction.show(frag_connect);
                }
                frag_current = frag_connect;
                break;
            case R.id.ll_tab_addclass:
                if (frag_addclass == null) {
                    frag_addclass = new FragmentAddClass();
                    transaction.add(R.id.fl_content, frag_addclass, TAG_ADDCLASS_FRAGMENT);
                } else {
                    transaction.show(frag_addclass);
                }
                frag_current = frag_addclass;
                break;
            case R.id.ll_tab_parental:
                if (frag_parental == null) {
                    frag_parental = new ParentalHomeFragment();
                    transaction.add(R.id.fl_content, frag_parental, TAG_PARENTAL_FRAGMENT);
                } else {
                    transaction.show(frag_parental);
                }
                frag_current = frag_parental;
                break;
            // An id not listed here still commits a transaction that hides the current fragment,
            // and frag_current keeps pointing at the hidden one.
            default:
                break;
        }
        transaction.commit();
    }

    public void onHeadPortrait(View view) {
        // This is the only place the menu opens, since drag and edge sliding were turned off in
        // initMenu.
        mSlideMenu.open(false, true);
    }

    public void onLearnCalendar(View view) {
        context.startActivity(new Intent(context, ActivityStudyCalendar.class));
        UMengEvent.SCHOOL_LEARN_CALENDAR.sendEvent();
    }

    public void onClassShow(View view) {
        context.startActivity(new Intent(context, PerformanceActivity.class));
        UMengEvent.SCHOOL_PERFORMANCE.sendEvent();
    }

    public void onKidsGuide(View view){
        context.startActivity(new Intent(context,ActivityKidsGuideList.class));
    }

    public void onCourseClick(View view) {
        context.startActivity(new Intent(context, ActivityCourseList.class));
        UMengEvent.SCHOOL_COURSE_CONTENT.sendEvent();
    }

    public void onDownload(View view) {
        context.startActivity(new Intent(context, ActivityDownloadManager.class));
        UMengEvent.MINE_DOWNLOAD.sendEvent();
    }

    public static final String EXTRA_SCHEMA = "EXTRA_SCHEMA";

    /**
     * Reads the home page response that getHomePageRsp cached. When no cache exists, a null
     * ActivateInfo is still passed so the VIP screen receives the extra key either way.
     */
    public void onVipActive(View view) {
        GetHomePageRsp getHomePageRsp = (GetHomePageRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_HOME);
        Intent intent = new Intent(context, MyVipActivity.class);
        if (getHomePageRsp != null) {
            intent.putExtra(MyVipActivity.EXTRA_ACTIVATEINFO, getHomePageRsp.getActivateInfo());
        } else {
            // The typed local makes putExtra resolve to the overload for ActivateInfo's type; a
            // bare null literal would be ambiguous among the putExtra overloads.
            ActivateInfo activateInfo = null;
            intent.putExtra(MyVipActivity.EXTRA_ACTIVATEINFO, activateInfo);
        }
        context.startActivity(intent);
        UMengEvent.MINE_VIP.sendEvent();
    }

    public void onAvatar(View view) {
        context.startActivity(new Intent(context, ActivityUserInfo.class));
        UMengEvent.MINE_ACCOUNT_INFO.sendEvent();
    }

    public void onSwitchRole(View view) {
        context.startActivity(new Intent(context, ActivitySwitchBaby.class));
        UMengEvent.MINE_SWITCH_BABY.sendEvent();
    }

    public void onMessages(View view) {
        context.startActivity(new Intent(context, ActivityMessagesCollect.class));
        UMengEvent.MINE_MESSAGES.sendEvent();
    }

    public void onLock(View view) {
        LockControl.startLockSetting(context);
        UMengEvent.MINE_LOCK.sendEvent();
    }

    public void onFamily(View view) {
        context.startActivity(new Intent(context, FamilyMembersActivity.class));
        UMengEvent.MINE_FAMILY.sendEvent();
    }

    public void onFamilySecond(View view){
        FamilyMemberManager.skipSelectRelationActivity(context);
        UMengEvent.MINE_FAMILY.sendEvent();
    }


    /**
     * 宝贝积分
     *
     * @param view
     */
    public void onIntegral(View view) {
        context.startActivity(new Intent(context, BabyIntegralActivity.class));
        UMengEvent.MINE_INTEGRAL.sendEvent();
    }
    /**
     * 绑定卡
     *
     * @param view
     */
    public void onTimeCard(View view) {
        context.startActivity(new Intent(context, TimeCardActivity.class));
        UMengEvent.MINE_TIED_CARD.sendEvent();
    }

    public void onSetting(View view) {
        context.startActivity(new Intent(context, ActivityGeneralSetting.class));
        UMengEvent.MINE_SETTING.sendEvent();
    }


    public void onReadReport(View view) {
        BabyStoryManager.getInstance().readReportPage(context);
    }

    /**
     * After a card is bound, the home page is requested again so the cached activation info used
     * by onVipActive is up to date.
     */
    public void onEventMainThread(EventCardBand event) {
        showVipInfo();
    }

    public void onEventMainThread(EventJoinClass eventJoinClass){
        showAddClassStatus();
    }
    /**
     * The event argument is not read: the unread count always comes from LastMessageCountManager.
     * A count of 0 or less hides the badge, and a positive count is shown as its number.
     */
    public void onEventMainThread(EventCount event) {
        int value = LastMessageCountManager.getAllUnRead();
        if (value <= 0) {
            menu_messages_tv.setVisibility(View.INVISIBLE);
        } else {
            menu_messages_tv.setVisibility(View.VISIBLE);
            menu_messages_tv.setText(value + "");
        }
    }

    public void onEventMainThread(NewChatGroupMsg event) {
        // Reuses the unread-count refresh; the cast picks the EventCount overload, and passing
        // null is allowed because that handler ignores its argument.
        onEventMainThread((EventCount) null);
    }

    /**
     * 刷新宝贝信息
     *
     * @param refreshUsers
     */
    public void onEventMainThread(EventRefreshUsers refreshUsers) {
        showSwitchBoy();
    }

    /**
     * A null event is ignored. With kicking set, a fresh ActivityMainTab is started with CLEAR_TOP
     * before this one finishes; without it, the activity only finishes.
     */
    public void onEventMainThread(RestartEvent event) {
        if (event != null) {
            if (event.kicking) {
                Intent intent = new Intent(context, ActivityMainTab.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            context.finish();
        }
    }

    /**
     * 更新
     * 宝贝积分总分
     *
     * @param score
     */
    public void onEventMainThread(EventIntegralTotalScore score) {
        menu_integral_tv.setText(BabyIntegralManager.getScoreTotal(context) + "");
    }

    //用户账号过期
    public void onEventMainThread(EventInvalidToken refreshUsers) {
        UIUtils.showLoginExpireDialog();
    }

    /**
     * Reads the host of the intent's URI as the command: four hosts switch tabs, and "authedurl"
     * opens the "url" query parameter only after its signature check passes. Any other host falls
     * through to the cleanup below.
     */
    private void selectTab(Intent intent) {
        if (null != intent && null != intent.getData() && null != intent.getData().getHost()) {
            String tab = intent.getData().getHost();
            switch (tab) {
                case "showTabTimeline":
                    onClick(context.findViewById(R.id.ll_tab_trouble));
                    break;
                case "showTabClasses":
                    onClick(context.findViewById(R.id.ll_tab_connect));
                    break;
                case "showTabParenting":
                    onClick(context.findViewById(R.id.ll_tab_parental));
                    break;
                case "showTabStory":
                    onClick(context.findViewById(R.id.ll_tab_happiness));
                    break;
                case "authedurl":
                    //校验签名通过后才打开url
                    String openurl = intent.getData().getQueryParameter("url");
                    if (openurl == null) {
                        break;
                    }
                    String md5key = intent.getData().getQueryParameter("sign");
                    // The expected sign is the MD5 of Base64(NO_WRAP, flag 2) over the UTF-8
                    // URL-encoded url, with this key appended before hashing. The sign parameter
                    // is compared case-insensitively, and the url opens only on a match; otherwise
                    // nothing happens.
                    String securityKey = "YOUR_URL_SIGN_KEY";
                    try {
                        String desURL = URLEncoder.encode(openurl, "utf-8");
                        String encodeURI = new String(Base64.encode(desURL.getBytes(), 2));
                        String md5 = MD5Utils.getMD5ofStr(encodeURI + securityKey);
                        if (md5.equalsIgnoreCase(md5key)) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(openurl));
                            context.startActivity(intent1);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            //清除data，避免下次onResume时重复处理
            intent.setData(null);
            context.setIntent(intent);
        }
    }


    public void onCollect(View view){
         context.startActivity(new Intent(context,MyCollectionActivity.class));
    }

    /**
     * 跳转成长记录
     * @param eventGrowRecord
     */
    public void onEventMainThread(EventGrowRecord eventGrowRecord){
        long userId = eventGrowRecord.personBean.userId ;
        String avatar = eventGrowRecord.personBean.avatarUrl ;
        String name = eventGrowRecord.personBean.name ;
        ClassRingManage.getInstance().skipGrowRecordActivity(context,userId,avatar,name);
    }

    /**
     * 跳转到班级圈发布页面
     * @param event
     */
    public void onEventMainThread(EventClassCircleShare event){
        // Opens the publish screen as a shared-URL feed carrying the event's link text; any
        // failure is caught and only printed.
        try {
            Intent shareIntent = new Intent(context, FeedPublishActivity.class);
            shareIntent.putExtra("EXTRA_FEED_RESOURCETYPE", FeedType.SharedURL.getValue());
            shareIntent.putExtra("EXTRA_FEED_LINKTEXT", event.linkText);
            context.startActivity(shareIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void registerScanBroadCast(){
        // Listens only for this action on the app-local broadcast bus, so it receives only
        // broadcasts sent through LocalBroadcastManager within the app.
        IntentFilter intentFilter = new IntentFilter("action.cloudbaby_p.capture");
        LocalBroadcastManager.getInstance(context).registerReceiver(captureBroadcastReceiver,intentFilter);
    }
    private void unregisterScanBroadCast(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(captureBroadcastReceiver);
    }

    /**
     * Only swaps the VIP icon; callers pass the VIP state from whichever account source they hold.
     */
    private void refreshVipState(boolean isVip){
        if(isVip){
            iv_security.setImageResource(R.drawable.babystore_vip);
        }else {
            iv_security.setImageResource(R.drawable.babystore_vip_no);
        }
    }

    BroadcastReceiver captureBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent(context, CaptureZBarActivity.class);
            // The scanner receives two handler objects as extras, one for a captured code and one
            // for opening the album.
            intent1.putExtra("action", new CaptureActionImp());
            intent1.putExtra("action_album", new OpenAlbumImp());
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    };

    private void initBabyStore(){
        // Updates the VIP icon when the account arrives, then, for a VIP, may show an expiry
        // prompt. Exceptions in the callback are caught and printed so a bad account object does
        // not crash the caller.
        BabyStoryManager.getInstance().getAccount(context, new BabyStoryManager.OnGetBabyStoreListener() {
            @Override
            public void onGetAccount(IAccount iAccount) {
                try{
                    refreshVipState(iAccount.isVip());
                    if(iAccount.isVip()){
                        long endTime = iAccount.getVipCloseDate();
                        long currentTime = System.currentTimeMillis();
                        // Remaining days are whole days left, truncated, plus 1; for example, 2.5
                        // days left gives (int)2 + 1 = 3, which is inside the prompt window.
                        int days = (int)((endTime - currentTime) / (1000 * 60 * 60 *24) + 1);
                        //vip到期前3天内，每个剩余天数只提示一次
                        if(days <=3 && days >=0){
                            // The key joins the user id, a fixed text and the day count, so each
                            // user sees the prompt at most once for each remaining-day value from
                            // 0 to 3, for up to four prompts in all.
                            boolean isShow = (boolean) SharedPreferencesUtils.getParam(context,  AccountManager.getInstance().getUserId() + "isFirstBabystoreVipExpire" + days, false);
                            if (!isShow){
                                SharedPreferencesUtils.setParam(context,  AccountManager.getInstance().getUserId() + "isFirstBabystoreVipExpire" + days, true);
                                DialogBabyStoreExpire.show(context, new IDialogListener() {
                                    @Override
                                    public void onPositiveButtonClicked(int i) {
                                        startPayReqForVip();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(int i) {

                                    }
                                });
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 绘本馆 vip支付
     */
    private void startPayReqForVip(){
        // On success or failure the icon is refreshed from the app-wide account; a cancel leaves
        // the icon as it was.
        new VipRouter().startPayReqForVip(context, new IPay.Callback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(String s) {
                refreshVipState(BabyStoryApp.getAccount().isVip());
            }

            @Override
            public void onFail(int i, String s) {
                refreshVipState(BabyStoryApp.getAccount().isVip());
            }
        });
    }
}
