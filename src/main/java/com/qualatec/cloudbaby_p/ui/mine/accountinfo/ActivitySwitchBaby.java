/*
 * Shows the account's parent-role user entries, checks the one in use, and switches to another
 * when a row is tapped. onInitData fills the list the adapter already holds. Each row's ViewHolder
 * records its position and, on a tap, calls switchBaby and then requestSwitchUser. The account
 * manager reports back through a login listener. Success stops story playback and reconnects the
 * story service before restarting the main tab; failure shows a prompt and restores the earlier
 * check mark.
 */
package com.qualatec.cloudbaby_p.ui.mine.accountinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.ILoginListener;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.account.SwitchUserReq;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivitySwitchBaby extends ActivityBase {
    private ListView lv_children;
    private SwitchUserRsp mSwitchUserRsp;
    private SwitchUserReq req;
    /**
     * Index into userInfos, not into the full account list; only the row at this index shows the
     * check mark.
     */
    private int selected = 0;
    /**
     * Selection before the last tap, kept so a failed switch can be undone.
     */
    private int previousSelected = 0;

    private List<UserInfoBean> userInfos = new ArrayList<>();
    /**
     * Built over the same userInfos instance that onInitData fills later, so entries added there
     * appear once the list is drawn.
     */
    BaseAdapter adapter
            = new CommonBaseAdapter(this, userInfos, R.layout.item_switch_babys) {
        @Override
        protected ViewHolder getViewHolder(View viewRoot, int position) {
            return new ActivitySwitchBaby.ViewHolder(viewRoot);
        }
    };

    @Override
    public void onInitView() {
        lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this, "切换角色");
        long userId = AccountManager.getInstance().getUserId();
        List<UserInfoBean> users = AccountManager.getInstance().getUserInfos();
        // Example: accounts [teacher, parent A, parent B] with current user B give userInfos [A,
        // B] and selected 1. If no entry matches, selected stays 0 and the first row is checked.
        for (int i = 0; i < users.size(); i++) {
            UserInfoBean info = users.get(i);
            if (info.userInfo.getUser().getRole() == Role.Parent) {
                userInfos.add(info);
                // index in the filtered list shown by the adapter
                if (info.userInfo.getUser().getUserId() == userId) {
                    selected = userInfos.size() - 1;
                }
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_switch_baby;
    }

    /**
     * 切换用户
     *
     * @param userId
     */
    private void requestSwitchUser(long userId) {
        // On success the dialog stays up through the story reconnect and is dismissed in
        // switchBabystory's callbacks.
        DialogUtils.getInstance().showProgressDialog("角色切换中", getSupportFragmentManager());
        AccountManager.getInstance().postSwitchUserRequest(new ILoginListener() {

            @Override
            public void LoginSuccess(boolean isFirst) {
                UMengEvent.USER_MAIN_SWITCH_ROLE.sendEvent();
                switchBabystory();
            }

            @Override
            public void LoginFailed(String msg, int retCode) {
                DialogUtils.getInstance().dismissProgressDialog();
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), "切换用户失败");
                // Restores the earlier selection and redraws the rows.
                selected = previousSelected;
                adapter.notifyDataSetChanged();
            }
        }, userId, ActivityMainTab.class);
    }

    private void startMainActivity() {
        // Posted sticky, so a subscriber that registers after the main tab starts still receives
        // it.
        EventBus.getDefault().postSticky(new RestartEvent(false));
        Intent intent = new Intent(this, ActivityMainTab.class);
        // Clears the activities above an existing main tab; the extra "toUserfragment" carries 3.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("toUserfragment", 3);
        startActivity(intent);

    }

    private void switchBaby(int position) {
        // Updates the check mark before the server answers; LoginFailed rolls it back from
        // previousSelected.
        previousSelected = selected;
        selected = position;
        adapter.notifyDataSetChanged();
    }

    private void switchBabystory() {
        BabyStoryManager.getInstance().doStopHearBook();
        // Both connect outcomes end the same way, so a failed story reconnect does not stop the
        // switch from completing.
        BabyStoryManager.getInstance().connect(GlobalConfig.token, new BabyStoryManager.OnConnectListener() {
            @Override
            public void onSuccess(boolean isConnect) {
                // Skips dismissing the dialog when the activity is already finishing.
                if (!isFinishing()) {
                    DialogUtils.getInstance().dismissProgressDialog();
                }
                doFinish();
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isFinishing()) {
                    DialogUtils.getInstance().dismissProgressDialog();
                }
                doFinish();
            }
        });

    }

    private void doFinish() {
        startMainActivity();
        finish();

    }

    class ViewHolder extends CommonBaseAdapter.ViewHolder {
        private CiycleImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_birthday;
        private ImageView iv_check;
        /**
         * Updated in each refresh because row views are reused, so the click listener set once in
         * the constructor reads the row's current position.
         */
        private int position;

        public ViewHolder(View view) {
            iv_avatar = (CiycleImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchBaby.this.switchBaby(position);
                    requestSwitchUser(userInfos.get(position).userInfo.getUser().getUserId());
                }
            });
        }

        @Override
        public void refresh(int position) {
            this.position = position;
            ImageLoaderManager.displayImage(ActivitySwitchBaby.this, iv_avatar, userInfos.get(position).userInfo.getUser().getAvatar(), R.drawable.login_avatar);
            tv_name.setText(userInfos.get(position).userInfo.getFamilyName());
            String birthday = userInfos.get(position).userInfo.getBirthday();
            // An empty or null birthday shows the placeholder text instead.
            tv_birthday.setText(TextUtils.isEmpty(birthday) ? "未设置" : birthday);
            if (position == selected) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.GONE);
            }
        }
    }
}
