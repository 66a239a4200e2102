/*
 * Declares the contract between the family-member screen and its presenter. The presenter loads
 * members, confirms removals and opens the invite flow, and reports back through these UI
 * callbacks. MEMBERS is the intent extra key under which the member list is passed on.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.familymember;

import android.support.v4.app.FragmentManager;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

/**
 * 家庭成员相关方法声明
 */
public interface FamilyMemberContact{

    static final String MEMBERS = "members";

    interface UI extends BaseUI<Presenter> {

        void showLoadingDialog(String loading);

        /**
         * The Activity closes the dialog and shows a non-empty argument as a message. The
         * presenter passes an empty string on success.
         */
        void dismissLoadingDialog(String s);

        /**
         * 设置家庭成员
         * @param members
         */
        void setMembers(ArrayList<UserBaseInfo> members);
    }

    interface Presenter extends BasePresenter {

        /* 获取家庭成员*/
        void getMembersRequest();

        /* 移除列表中相应的条目*/
        void deleteItemForListView(int position, FragmentManager supportFragmentManager);

        /* 邀请家长的点击事件*/
        void setOnClickForFootView();

    }

}
