/*
 * Gives every screen a shared setup and lifecycle. onCreate inflates a wrapper layout, with or
 * without a title bar as hasTitle chooses, and puts the subclass's getContentView layout inside
 * the wrapper's content FrameLayout. It then sets that as the content view, injects annotated
 * views, and calls onInitData and then onInitView when checkConfigExist allows. onResume and
 * onPause record the resumed instance in a static field and report to MobclickAgent. When
 * assertParetalControl returns true, they also start and stop a SessionManager session.
 */
package com.qualatec.cloudbaby_common.module.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parentalcontrol.session.SessionManager;
import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.appframework.permission.PermissionActionStore;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.MainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity，所有Activity都应该直接或间接继承这个类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static and shared by all instances: it holds the last resumed activity until that activity's
     * onPause clears it back to null.
     */
    private static BaseActivity mForegroundActivity = null;

    private View mRootView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read by TitleActivity.onCreate, which skips onInitTitle when this is true; false by default.
     */
    protected boolean requestFresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs init on the application object only when it really is a MainApplication.
        if (MainApplication.getApplication() instanceof MainApplication) ((MainApplication) MainApplication.getApplication()).init();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // TitleActivity returns true here, which selects the wrapper layout holding the title bar.
        if (hasTitle()){
            mRootView = getLayoutInflater().inflate(R.layout.activity_base_title, null);
        }else{
            mRootView = getLayoutInflater().inflate(R.layout.activity_base_notitle, null);
        }

        FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.content);
        // If the wrapper has no R.id.content view, the subclass layout is not inflated at all.
        if(frameLayout != null) {
            getLayoutInflater().inflate(getContentView(), frameLayout);
        }

        setContentView(mRootView);
        // Binds the annotated view fields, which only works once setContentView has put the views
        // in place.
        ViewUtils.inject(this);

        // onInitData always runs before onInitView, and both are skipped when checkConfigExist
        // returns false.
        if (checkConfigExist()) {
            onInitData(savedInstanceState);
            onInitView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mForegroundActivity = this;
        MobclickAgent.onResume(this);
        // A session is started on every resume and stopped on the matching pause, both governed by
        // the same hook.
        if(assertParetalControl())
            SessionManager.getInstance(this).startSession(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mForegroundActivity = null;
        MobclickAgent.onPause(this);
        if(assertParetalControl())
            SessionManager.getInstance(this).stopSession(this);
    }

    /**
     * 是否检查配置文件是否存在
     */
    public boolean checkConfigExist() {
        return true;
    }

    public static BaseActivity getForegroundActivity() {
        return mForegroundActivity;
    }

    public boolean hasTitle() {
        return false;
    }

    public abstract int getContentView();

    /**
     *是否需要家长控制
     */
    public boolean assertParetalControl(){
        return true;
    }
    /**
     * 初始化界面数据
     */
    public abstract void onInitData(Bundle savedInstanceState);

    /**
     * 初始化界面布局
     */
    public abstract void onInitView();

    /** Runs done once the permissions are granted, asking for the missing ones first. */
    public void donePermissionAction(int requestCode, IPermissionAction.IDone done, String... permissions) {
        new PermissionActionStore(this).request(requestCode, permissions, done);
    }

    public View getRootView(){
        return mRootView;
    }

    /**
     * 是否开启状态栏染色
     */
    public boolean isEnableBarTint() {
        return false;
    }

    /**
     * 设置染色值
     */
    public int getStatusTintResource(){
        // Default colour resource for the status bar tint, read together with isEnableBarTint.
        return  R.color.title_background;
    }

}
