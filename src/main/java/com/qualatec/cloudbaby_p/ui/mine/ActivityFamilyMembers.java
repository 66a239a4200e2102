/*
 * Lists the current account's family members in a refreshable swipe list and lets the user remove
 * one. onInitData builds the adapter and the refresh listener; onInitView then hands them to the
 * list, so onInitData must already have run. A refresh loads members from the server into the
 * shared members list and rebuilds relationNames from it. Swiping a row shows cancel and remove;
 * remove stores the row in memberInfo and opens a confirmation sheet, whose confirm button sends
 * the removal. SystemGranted accounts also get an invite footer while fewer than eight members are
 * listed.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.ybb.thrift.base.account.RemoveMemberReq;
import com.qualatec.ybb.thrift.base.account.RemoveMemberRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserSource;
import com.qualatec.ybb.thrift.base.account.UserState;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;

import java.util.ArrayList;
import java.util.List;

public class ActivityFamilyMembers extends ActivityBase implements ActionSheet.ActionSheetListener {

    /**
     * Filled from the layout by xUtils view injection, not by code in this class.
     */
    @ViewInject(R.id.listview_members)
    private SwipeMenuListView mListView;

    /**
     * Invite footer, created only for SystemGranted accounts and otherwise null; refreshListView
     * checks for null before adding it.
     */
    private View inviteView;
    /**
     * Records whether inviteView is attached, so refreshListView adds it at most once.
     */
    private boolean hasFooterView;

    private GetFamilyMembersRsp mGetFamilyMembersRsp;
    private RemoveMemberRsp mRemoveMemberRsp;
    /**
     * Non-null while a member fetch is pending. Both callbacks reset it, so overlapping refreshes
     * send only one request.
     */
    private GetFamilyMembersReq familyMembersReq;
    /**
     * Same pending-request guard, for removals.
     */
    private RemoveMemberReq removeMemberReq;

    private BaseAdapter adapter;

    /**
     * Backing list shared with the adapter. It is only cleared, filled and trimmed in place, never
     * reassigned, so the adapter keeps seeing its contents.
     */
    private List<UserBaseInfo> members = new ArrayList<UserBaseInfo>();
    /**
     * Relationship names kept parallel to members; rebuilt after each load and each removal, and
     * passed to the invite screen.
     */
    private ArrayList<String> relationNames = new ArrayList<String>();

    /**
     * Member chosen from the swipe menu. doRemoveMembers reads it after confirmation, and it is
     * cleared only when a removal succeeds.
     */
    private UserBaseInfo memberInfo = null;

    @Override
    public int getContentView() {
        return R.layout.activity_family_members;
    }

    @Override
    public void onInitView() {
        // Paging is off (onLoadMore is empty). The footer below is only created here;
        // refreshListView attaches it once data has arrived.
        mListView.setPullLoadEnable(false);
        //未开通亲情号 不可邀请 家庭成员
        if (UserSource.SystemGranted == AccountManager.getInstance().getCurrentUser().getUser().source)
            inviteView = createFooterView();

        mListView.setAdapter(adapter);

        // Asks the list to refresh on its own, which reaches the onRefresh listener set in
        // onInitData.
        mListView.postAutoRefresh();
        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Menu indexes follow the order items are added: 0 is this grey cancel item, 1 is
                // the red remove item, and the click listener switches on these numbers.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(70));
                // set item title
                openItem.setTitle("取消");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(dp2px(70));
                //set a title
                deleteItem.setTitle("移除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);


        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 (cancel) only lets the menu close. Index 1 records the member and opens
                // a sheet whose other buttons are the prompt text at index 0 and the remove button
                // at index 1.
                switch (index) {
                    case 0:
                        break;
                    case 1:
                        memberInfo = members.get(position);
                        ActionSheet.createBuilder(ActivityFamilyMembers.this, getSupportFragmentManager())
                                .setCancelButtonTitle("取消")
                                .setOtherButtonTitles(String.format("确定要移除%s(%s)么?",
                                        members.get(position).relationship, members.get(position).getAccountName()), "移除")
                                .setTextColor(getResources().getColor(R.color.btn_text_red))
                                .setCancelableOnTouchOutside(true).setListener(ActivityFamilyMembers.this).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }


    /**
     * Inflates the invite footer. Tapping it opens the relation picker with the current
     * relationship names under the key relationNames, then finishes this screen.
     */
    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_invite_members, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFamilyMembers.this, ActivityInviteSelectRelation.class);
                intent.putStringArrayListExtra("relationNames", relationNames);
                startActivity(intent);
                finish();
            }
        });
        return view;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Pull-to-refresh runs requestFamilyMembers; load-more does nothing because paging is
        // disabled.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestFamilyMembers();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Adapter over the shared members list. Each row gets the inner ViewHolder, which reads
        // members by position.
        adapter = new CommonBaseAdapter(this, members, R.layout.item_family_members_set) {
            @Override
            protected ViewHolder getViewHolder(View viewRoot, int position) {
                return new ActivityFamilyMembers.ViewHolder(viewRoot);
            }
        };
    }



    /**
     * Sends the removal for memberInfo, or does nothing if no member is chosen or a removal is
     * already pending. On success the member is dropped locally, relationNames is rebuilt and the
     * list redrawn, with no reload from the server. On failure the server message is shown and
     * memberInfo stays set.
     */
    private void doRemoveMembers() {
        if (memberInfo != null) {
            if(removeMemberReq == null)
            {
                removeMemberReq = new RemoveMemberReq();
                removeMemberReq.setUserId(memberInfo.getUserId());
                ThriftRequest<RemoveMemberRsp> request = new ThriftRequest<RemoveMemberRsp>(removeMemberReq,new IResponseListener<RemoveMemberRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<RemoveMemberRsp> request, RemoveMemberRsp mRemoveMemberRsp) {
                        removeMemberReq = null;
                        // memberInfo is the same instance taken from members, so remove finds it.
                        members.remove(memberInfo);
                        memberInfo = null;
                        relationNames.clear();  // 同步刷新 relationNames
                        for (UserBaseInfo info : members) {
                            relationNames.add(info.getRelationship());
                        }
                        refreshListView();
                        DialogUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {
                        removeMemberReq = null;
                        ToastUtils.show(msg);
                        DialogUtils.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public Class<RemoveMemberRsp> getResponseClass() {
                        return RemoveMemberRsp.class;
                    }
                },new SimpleValidation<RemoveMemberRsp>());
                RequestUtil.sendRequest(request,this);
                // The progress dialog appears after the send call; both callbacks dismiss it.
                DialogUtils.getInstance().showProgressDialog("正在移除" + memberInfo.getAccountName(), getSupportFragmentManager());
            }
        }
    }

    private void requestFamilyMembers() {
        if(familyMembersReq == null)
        {
            familyMembersReq = new GetFamilyMembersReq();
            DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager() );
            ThriftRequest<GetFamilyMembersRsp> request = new ThriftRequest<GetFamilyMembersRsp>(familyMembersReq,new IResponseListener<GetFamilyMembersRsp>() {
                @Override
                public void onResponse(ThriftRequest<GetFamilyMembersRsp> request, GetFamilyMembersRsp mGetFamilyMembersRsp) {
                    familyMembersReq = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    ActivityFamilyMembers.this.mGetFamilyMembersRsp = mGetFamilyMembersRsp;
                    mListView.postStopRefresh();
                    // An empty result leaves the previous members, names and footer unchanged;
                    // only a non-empty list replaces them.
                    if (mGetFamilyMembersRsp.getFamilyMembers().size() > 0){
                        members.clear();
                        relationNames.clear();
                        members.addAll(mGetFamilyMembersRsp.getFamilyMembers());
                        // 同步刷新 relationNames
                        for (UserBaseInfo info : members) {
                            relationNames.add(info.getRelationship());
                        }
                        refreshListView();
                    }
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    familyMembersReq = null;
                    mListView.stopRefresh();
                    DialogUtils.getInstance().dismissProgressDialog();
                }

                @Override
                public Class<GetFamilyMembersRsp> getResponseClass() {
                    return GetFamilyMembersRsp.class;
                }
            },new SimpleValidation<GetFamilyMembersRsp>());
            RequestUtil.sendRequest(request,this);
        }
    }

    /**
     * Footer rule: at eight or more members the footer is removed; below eight it is attached
     * once, for SystemGranted accounts only. For example, removing a member from 9 leaves 8, and
     * the footer stays off; removing another leaves 7 and attaches it.
     */
    private void refreshListView() {
        if (8 <= members.size()) {
            mListView.removeFooterView(inviteView);
            hasFooterView = false;
        } else if (!hasFooterView && inviteView != null && UserSource.SystemGranted == AccountManager.getInstance().getCurrentUser().getUser().source) {
            mListView.addFooterView(inviteView);
            hasFooterView = true;
        }
        // The adapter is notified after the footer change, so rows redraw with the final layout.
        adapter.notifyDataSetChanged();
    }


    /**
     * adapter item
     */
    class ViewHolder extends CommonBaseAdapter.ViewHolder {

        private int position;
        private TextView tv_relation;
        private TextView tv_phone_number;

        public ViewHolder(View view) {
            tv_relation = (TextView) view.findViewById(R.id.tv_relation);
            tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
        }

        /**
         * Label rules: a SystemGranted member shows a black main-account suffix; an Unused member
         * shows a grey pending-activation suffix; any other member shows just the relationship in
         * black. The second text shows the account name.
         */
        @Override
        public void refresh(int position) {
            this.position = position;

            tv_phone_number.setText(members.get(position).getAccountName());
            if (UserSource.SystemGranted == members.get(position).source) {
                tv_relation.setText(String.format("%s(%s)", members.get(position).relationship, "主帐号"));
                tv_relation.setTextColor(Color.rgb(0x00, 0x00, 0x00));
            } else {
                if (members.get(position).getState() == UserState.Unused) {
                    tv_relation.setText(String.format("%s(%s)", members.get(position).relationship, "待激活"));
                    tv_relation.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                } else {
                    tv_relation.setText(members.get(position).relationship);
                    tv_relation.setTextColor(Color.rgb(0x00, 0x00, 0x00));
                }
            }
        }
    }

    /**
     * Cancelling or dismissing leaves memberInfo set; the next swipe-remove replaces it.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Index 1 is the remove button (index 0 is the prompt text), so only that button removes the
     * member.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 1:
                doRemoveMembers();
                break;
        }

    }

    /**
     * Scales dp by the screen density and truncates; for example, 70 dp at density 2.0 gives 140
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
