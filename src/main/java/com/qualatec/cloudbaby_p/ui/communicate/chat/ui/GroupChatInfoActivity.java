package com.qualatec.cloudbaby_p.ui.communicate.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.TitleActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.iyaya.data.PersonDao;
import com.qualatec.iyaya.data.bean.PersonBean;
import com.qualatec.iyaya.manger.ThreadManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.view.CircleUrlImageView;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.ybb.thrift.base.account.Role;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a group's name, member count and member grid. Local members are shown first, then
 * refreshed from the server.
 */
public class GroupChatInfoActivity extends TitleActivity {

    private static final String GROUP_DETAIL_THREAD = "group_detail_thread";
    private static final String TAG = GroupChatInfoActivity.class.getSimpleName();
    @ViewInject(R.id.group_chat_info_gridview)
    private GridView mGridView;
    private GroupAdapter mGroupAdapter;

    @ViewInject(R.id.group_chat_name)
    private TextView mChatNameTv;
    @ViewInject(R.id.group_chat_count)
    private TextView mChatCountTv;

    private EMGroup mGroup;
    private List<PersonBean> mPersonBeans;

    /**
     * True while the progress dialog shown for a group with no local members is still open.
     */
    private boolean isFirstLoading;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.group_chat_info);
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_group_chat_info;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        String conversationId = getIntent().getStringExtra("conversationId");

        // With no local group nothing is shown and no refresh runs.
        mGroup = ChatManager.getInstance().getChatGroup(conversationId);
        if(mGroup!=null) {
            List<String> members = mGroup.getMembers();
            // No local members: show a progress dialog and start with an empty list until the
            // server answer arrives.
            if (members==null || members.size()==0) {
                isFirstLoading = true;
                DialogUtils.getInstance().showProgressDialog(
                        getString(R.string.getting_group_info),
                        getSupportFragmentManager());
                mPersonBeans = new ArrayList<>();
            } else {
                mPersonBeans = PersonDao.getInstance().queryPersonBeans(members);
                sortGroupMembersByRole(mPersonBeans);
            }
            mChatNameTv.setText(mGroup.getGroupName());
            mChatCountTv.setText("" + mPersonBeans.size());

            // Always asks the server, even when local members were shown.
            updateGroup(conversationId);

            mGroupAdapter = new GroupAdapter(this, R.layout.item_grid_group_chat_info, mPersonBeans);
            mGridView.setAdapter(mGroupAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIHelper.startPersonalCardActivity(GroupChatInfoActivity.this, mPersonBeans.get(position).userId);
                }
            });
        }
    }

    /**
     * Fetches the group off the UI thread. On success it caches the group locally and redraws; on
     * failure only the first load reports an error.
     */
    private void updateGroup(final String conversationId) {
        ThreadManager.getSinglePool(GROUP_DETAIL_THREAD).execute(new Runnable() {
            @Override
            public void run() {
                final EMGroup returnGroup = ChatManager.getInstance().getChatGroupFromServer(conversationId);
                if (returnGroup == null) {
                    //如果一开始群组的成员为空，然后也无法从服务器获取到群组信息；
                    if(isFirstLoading) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               DialogUtils.getInstance().dismissProgressDialog();
                               ToastUtils.show(getString(R.string.failed_to_get_group_info));
                           }
                       });
                    }
                } else {
                    // Stores the server copy in the local group cache before updating the UI.
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<PersonBean> personBeans = PersonDao.getInstance().queryPersonBeans(returnGroup.getMembers());
                            sortGroupMembersByRole(personBeans);
                            mChatNameTv.setText(returnGroup.getGroupName());
                            mChatCountTv.setText("" + personBeans.size());
                            mGroupAdapter.replaceAll(personBeans);

                            // Only the load that opened the dialog closes it.
                            if(isFirstLoading){
                                isFirstLoading = false;
                                DialogUtils.getInstance().dismissProgressDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 让群组成员按照角色进行排序，老师在最前面；
     * @param personBeans
     */
    private void sortGroupMembersByRole(List<PersonBean> personBeans){
        // Returns 0 for equal roles and sorts teachers first. Between other roles, a Parent on the
        // left sorts earlier. role must not be null.
        Collections.sort(personBeans, new Comparator<PersonBean>() {
            @Override
            public int compare(PersonBean lhs, PersonBean rhs) {
                return lhs.role.equals(rhs.role)
                        ? 0
                        : (lhs.role.equals(Role.Teacher) && !rhs.role.equals(Role.Teacher))
                    ? -1 : (!lhs.role.equals(Role.Teacher) && rhs.role.equals(Role.Teacher))
                    ? 1 : sortSecondTime(lhs);
            }
        });
    }

    /**
     * Tie-break between two different non-teacher roles: -1 when lhs is a parent, else 1.
     */
    private int sortSecondTime(PersonBean lhs){
        boolean isParent = lhs.role.equals(Role.Parent);
        return isParent ? -1 : 1;
    }

    /**
     * Returns false and starts an address book refresh when no contacts are stored. requestFresh
     * stays true until that refresh succeeds.
     */
    @Override
    public boolean checkConfigExist() {
        boolean check = true;
        int count = PersonDao.getInstance().queryCount();
        if(count<=0) {
            check = false;
            ConfigUpdateManager.getInstance().refresh("UpdateAddressBook", true, new IConfigUpdateCallback() {
                @Override
                public void onSuccess() {
                    requestFresh = false;
                    refreshUI();
                }

                @Override
                public void onError() {
                }
            });
            requestFresh = true;
        }
        return check;
    }

    class GroupAdapter extends QuickAdapter<PersonBean> {

        public GroupAdapter(Context context, int layoutResId, List<PersonBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, PersonBean item) {
            CircleUrlImageView iv = helper.getView(R.id.user_image_avatar);
            TextView userNameTv = helper.getView(R.id.user_name);

            iv.setUrl(item.avatarUrl);
            userNameTv.setText(item.name);
        }

        /**
         * Returns null for roles other than teacher, parent and student.
         */
        private String getUserRole(Role role){
            String roleStr = null;
            switch (role){
                case Teacher:
                    roleStr = "老师";
                    break;
                case Parent:
                    roleStr = "家长";
                    break;
                case Student:
                    roleStr = "学生";
                    break;
            }
            return roleStr;
        }

    }
}
