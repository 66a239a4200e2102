/*
 * Shows the splash layout for 600 ms, then decides where the app opens. It opens the introduction
 * on first launch, the login screen when no account is logged in, a push target when the launching
 * intent carries a known pushType, or the main screen otherwise. onCreate stores the intent and
 * queues a delayed STATUS_END message, and the handler then calls jumpTo to make the choice. Every
 * path starts one activity and finishes the splash with the main_activity transition.
 */
package com.qualatec.cloudbaby_p.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.RecordListAcivity;
import com.qualatec.cloudbaby_p.ui.iyaya.IntroduceActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_p.ui.mine.verify.login.ActivityLoginYbb;
import com.qualatec.cloudbaby_p.util.bitmapcrop.PieceImageView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.appframework.util.SharedPreferencesUtils;

/**
 * 启动界面
 * 
 */

public class ActivitySplashScreen extends Activity {

    private static final String TAG = ActivitySplashScreen.class.getSimpleName();

    private static final int STATUS_START = 1;

    private static final int STATUS_END = 2;

    private PieceImageView mImageView;

    /**
     * Handles messages on the thread that created the activity. Only STATUS_END acts; STATUS_START
     * is accepted and ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STATUS_START:
                break;
            case STATUS_END:
                jumpTo();
                break;
            }
        }

    };

    private static final boolean showIntroduceAlways = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        onInitView();
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending STATUS_END so that jumpTo cannot start another screen once the splash
        // is destroyed, for example when the user leaves within the 600 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onInitView() {
        // Kept for jumpTo, which reads pushType from this intent after the delay.
        intent = getIntent();
    }

    private Intent intent;

    private void init() {
        mHandler.sendEmptyMessageDelayed(STATUS_END, 600);
    }

    /**
     * jump to wherever you want at the end
     */
    private void jumpTo() {
        // Defaults to true when nothing is stored, so a fresh install is treated as a first
        // launch.
        boolean isFirstLauncher = (Boolean) SharedPreferencesUtils.getParam(this, "isFirstLaunch", true);


            if (!isFirstLauncher) {
                if (AccountManager.getInstance().isLogin()) {
                    // 登录
                   if(intent!=null) {
                       // 推送类型：2 考勤，3 表现，1 通知
                       int type = intent.getIntExtra("pushType", 0);
                       // A pushType of 0 (absent), or any value other than 1, 2 or 3, falls
                       // through to the main screen. The three push targets return early and so
                       // skip the config refresh below.
                       if (type != 0) {
                           if (type == 2) {
                               startSignDetailActivity();
                               return;
                           } else if (type == 3) {
                               startRecordListAcivity();
                               return;
                           } else if(type == 1){
                               startNoticeActivity();
                               return;
                           }
                       }
                   }
                    // Reached only on the normal logged-in path, just before the main screen
                    // opens.
                    ConfigUpdateManager.getInstance().refreshAll(false);
                    startMainActivity();
                } else {
                    // 未登陆
                    startLoginActivity();
                }
            } else {

                startIntroduceActivity();

                // Cleared only after the introduction has been started, so the next launch goes to
                // login or main; nothing here sets it back to true.
                SharedPreferencesUtils.setParam(this, "isFirstLaunch", false);
            }
    }

    private void startNoticeActivity(){
        Intent intent = new Intent(this,NoticeActivity.class);
        startActivity(intent);
        finishSelf();

    }

    private void startSignDetailActivity(){
        Intent intent = new Intent(this,SignDetailActivity.class);
        startActivity(intent);
        finishSelf();

    }


    private void startRecordListAcivity(){
        Intent intent = new Intent(this,RecordListAcivity.class);
        startActivity(intent);
        finishSelf();
    }




    private void startIntroduceActivity() {
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
        finishSelf();
    }

    private void startMainActivity() {
        UIHelper.startMainActivity(this, 0);
        finishSelf();
    }

    private void startLoginActivity() {
        ActivityLoginYbb.startLogin(this);
        finishSelf();
    }

    private void finishSelf() {
        // Replaces the default animation for the switch from the splash to the activity just
        // started, and must be called right after startActivity to take effect.
        overridePendingTransition(R.anim.main_activity_anim_in, R.anim.main_activity_anim_out);
        finish();
    }
}
