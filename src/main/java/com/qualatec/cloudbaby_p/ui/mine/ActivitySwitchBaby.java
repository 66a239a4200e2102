/*
 * Lists the account's parent-role users and lets the user switch the active one. onInitData
 * filters AccountManager's user infos down to Role.Parent entries in userInfos, which the adapter
 * renders. It also stores the index of the current user as selected. Tapping a row moves the check
 * mark at once, remembers the previous choice, and asks AccountManager to switch. Success posts a
 * RestartEvent, opens the main tab screen and finishes; failure shows a prompt and restores the
 * previous check mark.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.ILoginListener;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.SwitchUserReq;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivitySwitchBaby extends ActivityBase {
    private ListView lv_children;
    /**
     * Index into the filtered userInfos list, not into AccountManager's full list; the row at this
     * index shows the check mark.
     */
    private int selected = 0;
    /**
     * Only used to roll selected back when the switch request fails.
     */
    private int previousSelected = 0;
    private List<UserInfoBean> userInfos = new ArrayList<>();
    /**
     * Rows are bound by ActivitySwitchBaby.ViewHolder, which reads userInfos by position, so this
     * list and the adapter's rows share indexes.
     */
    BaseAdapter adapter = new CommonBaseAdapter(this,userInfos,R.layout.item_switch_babys) {
        @Override
        protected CommonBaseAdapter.ViewHolder getViewHolder(View viewRoot, int position) {
            return new ActivitySwitchBaby.ViewHolder(viewRoot);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_switch_baby;
    }

    @Override
    public void onInitView() {
        lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        long userId = AccountManager.getInstance().getUserId();
        List<UserInfoBean> users = AccountManager.getInstance().getUserInfos();
        for(int i=0;i<users.size();i++){
            UserInfoBean info = users.get(i);
            if(info.userInfo.getUser().getRole()== Role.Parent){
                userInfos.add(info);
            }
            if(info.userInfo.getUser().getUserId()==userId){
                // Runs after the add, so a current Parent user gets its new index. Example: users
                // [Teacher A, Parent B (current), Parent C] give userInfos [B, C] and selected 0.
                // A current non-Parent user was never added, so indexOf returns -1 and no row is
                // checked.
                selected = userInfos.indexOf(info);
            }
        }
    }


    private SwitchUserReq req;
    private SwitchUserRsp rsp;
    private void requestSwitchUser(long userId){
        // Shown before the request starts; the failure path and the non-finishing success path
        // dismiss it.
        DialogUtils.getInstance().showProgressDialog("角色切换中", getSupportFragmentManager());
        AccountManager.getInstance().postSwitchUserRequest(new ILoginListener() {
            @Override
            public void LoginSuccess(boolean isFirst) {
                UMengEvent.USER_MAIN_SWITCH_ROLE.sendEvent();
                // The dialog is dismissed only while the activity is not already finishing.
                if (!isFinishing()) {
                    DialogUtils.getInstance().dismissProgressDialog();
                }
                // Posted before the main tab activity is started and this screen finishes.
                EventBus.getDefault().post(new RestartEvent());
                startMainActivity();
                finish();
            }

            @Override
            public void LoginFailed(String msg, int retCode) {
                DialogUtils.getInstance().dismissProgressDialog();
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(),"切换用户失败");
                // Reverts the optimistic change made in switchBaby. Example: selected 0, tap row 1
                // (previous 0, selected 1), failure brings selected back to 0.
                selected = previousSelected;
                adapter.notifyDataSetChanged();
            }
        },userId);
    }

    /**
     * 启动主应用界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, ActivityMainTab.class);
 		intent.putExtra("toUserfragment", 3);
        startActivity(intent);
    }

    /**
     * Updates the check mark before the server answers; notifyDataSetChanged rebinds rows so the
     * mark moves.
     */
    private void switchBaby(int position){
        this.previousSelected = this.selected;
        this.selected = position;
        adapter.notifyDataSetChanged();
    }


    class ViewHolder extends CommonBaseAdapter.ViewHolder{
        /**
         * Rewritten by refresh on every bind because row views are recycled; the click listener
         * set once in the constructor reads it, so a tap always uses the row currently shown.
         */
        private int position;
        private CiycleImageView iv_avatar;
        private TextView tv_name,tv_birthday;
        private ImageView iv_check;

        public ViewHolder(View view) {
            iv_avatar = (CiycleImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no comparison with the current selection, so tapping the
                    // already-checked row also sends a switch request.
                    switchBaby(position);
                    //发送请求
                    requestSwitchUser(userInfos.get(position).userInfo.getUser().getUserId());
                }
            });
        }

        @Override
        public void refresh(int position) {
            this.position = position;
            ImageLoaderManager.displayImage(ActivitySwitchBaby.this,iv_avatar, userInfos.get(position).userInfo.getUser().getAvatar(),R.drawable.login_avatar);
            tv_name.setText(userInfos.get(position).userInfo.getFamilyName());
            String birthday = userInfos.get(position).userInfo.getBirthday();
            // A null or empty birthday shows the placeholder text instead.
            tv_birthday.setText(TextUtils.isEmpty(birthday)?"未设置":birthday);
            // Both branches set visibility because a recycled view keeps whatever visibility its
            // previous row left.
            if(position==selected){
                iv_check.setVisibility(View.VISIBLE);
            }else{
                iv_check.setVisibility(View.GONE);
            }
        }
    }
}
