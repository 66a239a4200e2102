/*
 * Shows family members in a swipe-menu list and forwards taps to a FamilyMemberPresenter. The
 * Activity builds that presenter itself in onInitData, and the presenter calls back into
 * setMembers and the loading-dialog methods. The swipe menus and the invite footer are attached
 * only when the current user is the master account. The footer is taken off once a member list of
 * eight or more arrives.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.familymember;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

/**
 * 家庭成员设置的界面
 */
public class FamilyMembersActivity extends ActivityBase implements FamilyMemberContact.UI {

    private SwipeMenuListView mListView;
    private FamilyMembersAdapter adapter;
    private FamilyMemberContact.Presenter presenter;
    private View footerView;

    @Override
    public void onInitView() {
        new CommonTitleBar(this, "家庭成员");
        mListView = (SwipeMenuListView) this.findViewById(R.id.listview_members);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        adapter=new FamilyMembersAdapter(this);
        mListView.setAdapter(adapter);
        footerView=this.createFooterView();
        // Adding and then at once removing the footer leaves none shown; createSwipeMenu adds it
        // back only for the master account.
        mListView.addFooterView(footerView);
        mListView.removeFooterView(footerView);
        this.createSwipeMenu();
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 1 is the second menu item, "移除". Index 0, "取消", falls through and only
                // closes the menu.
                switch (index) {
                    case 1:
                        presenter.deleteItemForListView(position, getSupportFragmentManager());
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The presenter is assigned here; setPresenter is left empty. The listeners set in
        // onInitView dereference presenter, so they depend on this assignment having run before
        // any tap.
        presenter=new FamilyMemberPresenter(this,this);
        presenter.getMembersRequest();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_family_members;
    }

    @Override
    public void setPresenter(FamilyMemberContact.Presenter presenter) {

    }

    /*创建item的滑动菜单*/
    private void createSwipeMenu(){
        // Each row gets two 70dp items, a grey "取消" at index 0 and a red "移除" at index 1, which
        // matches the switch in onInitView.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(201,201, 206)));
                openItem.setWidth(dp2px(70));
                openItem.setTitle("取消");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(dp2px(70));
                deleteItem.setTitle("移除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        //判断是否为主账号
       boolean isMasterAccount=AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount;
        // Non-master users get neither the swipe menu nor the footer, so they can only view the
        // list.
        if (isMasterAccount) {
            mListView.setMenuCreator(creator);
            mListView.addFooterView(footerView);
        }
    }

    /**
     * Converts dp to pixels for the screen density, truncating to int. For example, 70dp at
     * density 2.0 gives 140px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /*创建主账号看到的自定义footview*/
    private View createFooterView(){
        // The footer row starts the invite flow through the presenter; it is attached only by
        // createSwipeMenu.
        View view=this.getLayoutInflater().inflate(R.layout.footer_invite_members,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setOnClickForFootView();
            }
        });
        return view;
    }

    @Override
    public void setMembers(ArrayList<UserBaseInfo> members) {
        // At eight or more members the invite footer is taken off. For example, a reply with 8
        // members hides it, while 7 leaves the footer as it was.
        if (members.size()>=8)
            mListView.removeFooterView(footerView);
        adapter.setMembers(members);
    }

    @Override
    public void showLoadingDialog(String loading) {
        DialogUtils.getInstance().showProgressDialog(loading, getSupportFragmentManager());
    }

    @Override
    public void dismissLoadingDialog(String s) {
        DialogUtils.getInstance().dismissProgressDialog();
        // An empty string means success and shows nothing; any other text appears as a long toast.
        // s must not be null, or equals throws.
        if (!s.equals("")) {
            ToastShow.ShowLongMessage(s,this);
        }
    }
}
