/*
 * Main activity with almost no logic of its own: its lifecycle callbacks, click handlers and event
 * handlers each forward to one ActivityMainTabDirector, which supplies the layout and does the
 * work. The director is created inside getContentView, so that method must run before any other
 * here, since every forwarding call would throw while the director is null. onResume also hands
 * the current intent to the director to check for push data.
 */
package com.qualatec.cloudbaby_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualatec.cloudbaby_common.CommonMustInterface;
import com.qualatec.cloudbaby_common.event.EventClassCircleShare;
import com.qualatec.cloudbaby_common.event.EventCount;
import com.qualatec.cloudbaby_common.event.EventGrowRecord;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.cloudbaby_p.data.event.EventCardBand;
import com.qualatec.cloudbaby_p.data.event.EventIntegralTotalScore;
import com.qualatec.cloudbaby_p.data.event.EventJoinClass;
import com.qualatec.cloudbaby_p.data.event.EventRefreshUsers;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.cloudbaby_p.ui.base.ActivityBaseSlideMenu;
import com.qualatec.event.EventInvalidToken;
import com.qualatec.iyaya.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 主页面，界面逻辑交由ActivityMainTabDirector处理
 */

public class ActivityMainTab extends ActivityBaseSlideMenu implements CommonMustInterface {

    static {
        Logger.d("Tinker.Debug", "ActivityMainTab Patch Loader");
    }

    /**
     * Section codes 1 to 4, which must stay distinct since each identifies one section.
     */
    public static final int TROUBLE = 1;//烦心事
    public static final int CONNECT = 2;//联络本
    public static final int PARENTAL = 3;//家长成长
    public static final int HAPPINESS = 4;//幸福钥匙
    public static final String PARAM_CHECK_INDEX = "index";

    private static final String TAG = ActivityMainTab.class.getSimpleName();
    /**
     * Package-private and set only in getContentView; every other member uses it without a null
     * check.
     */
    ActivityMainTabDirector mainTabDirector;
    public static void main(String[] args) {
        File file = new File("../ActivityMainTab.java");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file,true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The director receives each intent delivered to this already running activity.
        mainTabDirector.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The director resumes first and then checks the activity's intent for push data, so push
        // handling runs after its own resume work.
        mainTabDirector.onResume();
        Intent intent = getIntent();
        mainTabDirector.onReceivePush(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mainTabDirector.onSaveInstanceState(outState);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Loading initial data, including any restored state, is left to the director.
        mainTabDirector.onInitData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitView() {

    }

    @Override
    public int getContentView() {
        // Creating the director here ties its lifetime to this activity, and the layout id it
        // returns is what the activity shows.
        mainTabDirector = new ActivityMainTabDirector(this);
        return mainTabDirector.getContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The director is torn down after the base class finishes its own destroy.
        mainTabDirector.onDestroy();
    }

    /**
     * Each public method that takes a View forwards to the director method of the same name, so
     * renaming one side means renaming the other.
     */
    public void onClick(View v) {
        mainTabDirector.onClick(v);
    }

    public void onHeadPortrait(View v) {
        mainTabDirector.onHeadPortrait(v);
    }

    public void onLearnCalendar(View v) {
        mainTabDirector.onLearnCalendar(v);
    }

    public void onClassShow(View v) {
        mainTabDirector.onClassShow(v);
    }

    public void onKidsGuide(View v) {
        mainTabDirector.onKidsGuide(v);
    }

    public void onCourseClick(View v) {
        mainTabDirector.onCourseClick(v);
    }

    @Override
    public void onDownload(View v) {
        // The @Override shows a supertype declares onDownload, so it cannot be removed or renamed
        // on its own.
        mainTabDirector.onDownload(v);
    }

    public void onVipActive(View v) {
        mainTabDirector.onVipActive(v);
    }

    public void onAvatar(View view) {
        mainTabDirector.onAvatar(view);
    }

    public void onSwitchRole(View view) {
        mainTabDirector.onSwitchRole(view);
    }

    public void onMessages(View view) {
        mainTabDirector.onMessages(view);
    }

    public void onCollect(View view) {
        mainTabDirector.onCollect(view);
    }

    public void onLock(View view) {
        mainTabDirector.onLock(view);
    }

    public void onReadReport(View view) {
        mainTabDirector.onReadReport(view);
    }

    public void onFamily(View view) {
        mainTabDirector.onFamily(view);
    }
    public void onFamilySecond(View view) {
        mainTabDirector.onFamilySecond(view);
    }

    public void onIntegral(View view) {
        mainTabDirector.onIntegral(view);
    }

    public void onTimeCard(View view) {
        mainTabDirector.onTimeCard(view);
    }

    public void onSetting(View view) {
        mainTabDirector.onSetting(view);
    }

    public void onEventMainThread(EventCardBand event) {
        // Each onEventMainThread overload forwards its event to the director overload for the same
        // event type, which Java picks by the argument's declared type.
        mainTabDirector.onEventMainThread(event);
    }

    /**
     * 加入班级
     */
    public void onEventMainThread(EventJoinClass eventJoinClass) {
        mainTabDirector.onEventMainThread(eventJoinClass);
    }

    /**
     * 计数更新
     */
    public void onEventMainThread(EventCount event) {
        mainTabDirector.onEventMainThread(event);
    }

    /**
     * 新的群聊信息
     */
    public void onEventMainThread(NewChatGroupMsg event) {
        mainTabDirector.onEventMainThread(event);
    }

    /**
     * 刷新关系人列表
     */
    public void onEventMainThread(EventRefreshUsers refreshUsers) {
        mainTabDirector.onEventMainThread(refreshUsers);
    }

    /**
     * 重启app
     */
    public void onEventMainThread(RestartEvent event) {
        mainTabDirector.onEventMainThread(event);
    }

    /**
     * 积分总和有更新
     */
    public void onEventMainThread(EventIntegralTotalScore event) {
        mainTabDirector.onEventMainThread(event);
    }

    public void onEventMainThread(EventInvalidToken event) {
        mainTabDirector.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(EventGrowRecord event) {
        // These two handlers override supertype methods, so they must keep these exact signatures.
        mainTabDirector.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(EventClassCircleShare event) {
        mainTabDirector.onEventMainThread(event);
    }
}
