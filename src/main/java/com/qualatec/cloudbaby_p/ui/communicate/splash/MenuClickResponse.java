/*
 * Turns a tapped menu item into navigation: click switches on the item's icon drawable id, and
 * each branch opens a screen with the held Context and then sends one matching UMengEvent. An icon
 * id that matches no case does nothing. The class photo icon and the talk icon both lead to the
 * chat list.
 */
package com.qualatec.cloudbaby_p.ui.communicate.splash;

import android.content.Context;
import android.content.Intent;

import com.qualatec.camerayplayer.CameraMonitorClient;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.ChatListActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.lbs.SchoolBusMapActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignDetailActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.SpecialClassifyDetialActivity;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticeActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginRecipesBean;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.trouble.rank.ActivityRank;
import com.qualatec.iyaya.net.NetConfig;

public class MenuClickResponse {

    /**
     * Every launch in this class goes through this Context, which is fixed at construction.
     */
    private final Context context;

    public MenuClickResponse(Context context) {
        this.context = context;
    }

    public void click(MenuItem item) {
        // Items are told apart only by icon resource id, so two items with the same icon take the
        // same branch.
        switch (item.getIconId()) {
            case R.drawable.icon_family_index_active:
                this.goActivies();
                break;
            case R.drawable.icon_family_index_attendance:
                this.goAttendance();
                break;
            case R.drawable.icon_family_index_bus:
                this.goMap();
                break;
            case R.drawable.icon_family_index_camera:
                this.goCamera();
                break;
            case R.drawable.icon_family_index_news:
                this.goNews();
                break;
            case R.drawable.icon_family_index_notic:
                this.goNotice();
                break;
            case R.drawable.icon_family_index_photo:
                this.goPhotos();
                break;
            // Same destination and analytics event as the talk icon below.
            case R.drawable.icon_family_index_photo_class:
                this.goChat();
                break;
            case R.drawable.icon_family_index_rank:
                this.goRank();
                break;
            case R.drawable.icon_family_index_recipe:
                this.goRecipse();
                break;
            case R.drawable.icon_family_index_security:
                this.goSecurity();
                break;
            case R.drawable.icon_family_index_talk:
                this.goChat();
                break;
        }

    }

    private void goRank() {
        // The analytics event is sent only after the start call returns without throwing.
        context.startActivity(new Intent(context, ActivityRank.class));
        UMengEvent.COMMUNICATE_RANK.sendEvent();
    }

    private void goCamera() {
        // The camera screen is started through CameraMonitorClient, which receives the Context,
        // rather than through an Intent built here.
        CameraMonitorClient.startCameraMonitor(context);
        UMengEvent.COMMUNICATE_MONITOR.sendEvent();
    }

    private void goNotice() {
        Intent intent = new Intent();
        intent.setClass(context, NoticeActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_NOTICE.sendEvent();

    }

    private void goPhotos() {
        Intent intent = new Intent(context, GrowRecordActivity.class);
        // The current account's user id, avatar URL and family name are passed, so the grow record
        // opens on the signed-in user.
        intent.putExtra("UserId", AccountManager.getInstance().getUserId());
        intent.putExtra("UserAvator", AccountManager.getInstance().getAvatarUrl());
        intent.putExtra("UserFamilyName", AccountManager.getInstance().getFamilyName());
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_GROW_RECORD.sendEvent();
    }

    private void goAttendance() {
        Intent intent = new Intent();
        intent.setClass(context, SignDetailActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_ATTENDANCE.sendEvent();
    }

    private void goRecipse() {
        // A recipes plugin bean is built around a fresh, empty PluginBean, and navigation is left
        // to that bean's click method.
        PluginRecipesBean recipesBean = new PluginRecipesBean(new PluginBean());
        recipesBean.click(context);
        UMengEvent.COMMUNICATE_RECIPE.sendEvent();
    }

    private void goActivies() {
        Intent intent = new Intent(context, ClassAmusementActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_ACTIVITY.sendEvent();
    }

    private void goChat() {
        Intent intent = new Intent();
        intent.setClass(context, ChatListActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_CHAT.sendEvent();
    }

    private void goNews() {
        Intent intent = new Intent();
        intent.setClass(context, SpecialClassifyDetialActivity.class);
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_NEWS.sendEvent();
    }

    private void goMap() {
        context.startActivity(new Intent(context, SchoolBusMapActivity.class));
        UMengEvent.COMMUNICATE_SCHOOL_BUS_MAP.sendEvent();
    }

    private void goSecurity() {
        Intent intent = new Intent(context, WebActivity.class);
        // The page address is the H5 base from NetConfig with a fixed path appended. The
        // SchameInterpreter instance travels as an extra, so it must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("URL", NetConfig.getH5Url() + "userInsurance/index.html");
        intent.putExtra("schameInterface", new SchameInterpreter());
        // The web page also receives the current user id under the lowercase key "userId", unlike
        // the "UserId" key used by goPhotos.
        intent.putExtra("userId", AccountManager.getInstance().getUserId());
        context.startActivity(intent);
        UMengEvent.COMMUNICATE_SECURITY_MENU.sendEvent();
    }

}
