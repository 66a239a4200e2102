/*
 * Drives the family-member screen. getMembersRequest fetches the list over a Thrift request, keeps
 * it in members, and hands that list to the UI. Removal takes two steps: deleteItemForListView
 * records the row in positionRemove and shows a confirm sheet, and only the sheet's second button
 * calls removeMemberRequest. That request reads the same index to build the request and, on
 * success, to drop the row locally. Each request first shows a loading dialog and dismisses it in
 * both callbacks, passing the error text on failure.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.familymember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.RemoveMemberReq;
import com.qualatec.ybb.thrift.base.account.RemoveMemberRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;

import java.util.ArrayList;

public class FamilyMemberPresenter implements FamilyMemberContact.Presenter, ActionSheet.ActionSheetListener {

    private Context context;
    private FamilyMemberContact.UI ui;
    /**
     * The UI receives this same list object, and the adapter keeps that reference, so edits here
     * change what the adapter shows on its next refresh.
     */
    private ArrayList<UserBaseInfo> members = new ArrayList<UserBaseInfo>();
    /**
     * Index of the row awaiting removal. It is set before the confirm sheet opens and read again
     * when the server replies, so it must not change in between.
     */
    private int positionRemove;
    private Activity activity;

    /**
     * 点击邀请或已注册的控制界面
     *
     * @param context
     * @param ui
     */
    public FamilyMemberPresenter(Context context, FamilyMemberContact.UI ui) {
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the invite flow
        // uses it to finish the screen.
        this.activity=(Activity)context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void getMembersRequest() {
        ui.showLoadingDialog("正在加载...");
        GetFamilyMembersReq getFamilyMembersReq = new GetFamilyMembersReq();
        ThriftRequest<GetFamilyMembersRsp> request = new ThriftRequest<>(getFamilyMembersReq, new SimpleResponseAdapter<GetFamilyMembersRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetFamilyMembersRsp> request, GetFamilyMembersRsp mGetFamilyMembersRsp) {
                // An empty result leaves the previous list and UI as they were; only a non-empty
                // result replaces the contents.
                if (mGetFamilyMembersRsp.getFamilyMembers().size()>0) {
                    // Clearing and refilling, instead of assigning a new list, keeps the instance
                    // the adapter already holds.
                    members.clear();
                    members.addAll(mGetFamilyMembersRsp.getFamilyMembers());
                    ui.setMembers(members);
                }
                ui.dismissLoadingDialog("");
            }
            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.dismissLoadingDialog(msg);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    /*删除家庭成员的网络请求*/
    private void removeMemberRequest(){
        ui.showLoadingDialog("正在移除"+ AccountManager.getAccountNameIntimate(members.get(positionRemove).getAccountName()));
        RemoveMemberReq removeMemberReq=new RemoveMemberReq();
        removeMemberReq.setUserId(members.get(positionRemove).getUserId());
        ThriftRequest<RemoveMemberRsp> request=new ThriftRequest<>(removeMemberReq, new SimpleResponseAdapter<RemoveMemberRsp>() {
            @Override
            public void onResponse(ThriftRequest<RemoveMemberRsp> request, RemoveMemberRsp mRemoveMemberRsp) {
                // Removes by index locally instead of reloading. For example, removing row 2 of 4
                // leaves 3 rows, and the later row shifts up.
                members.remove(positionRemove);
                ui.setMembers(members);
                ui.dismissLoadingDialog("");
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                ui.dismissLoadingDialog(msg);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request,context);
    }

    @Override
    public void deleteItemForListView(int position, FragmentManager supportFragmentManager) {
        // Row 0 is refused with a toast saying the main account cannot be removed; any other row
        // opens the confirm sheet.
        if (position == 0) {
            ToastShow.ShowLongMessage("主账号不能移除",context);
        }else{
            positionRemove=position;
            // The sheet lists the question text first and "移除" second, so onOtherButtonClick acts
            // only on index 1.
            ActionSheet.createBuilder(context, supportFragmentManager)
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(String.format("确定要移除%s(%s)么?",members.get(position).relationship,AccountManager.getAccountNameIntimate(members.get(position).getAccountName())),"移除")
                    .setTextColor(context.getResources().getColor(R.color.btn_text_red))
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    @Override
    public void setOnClickForFootView() {
        // Hands the current member list to the relation-picker screen, then finishes this one.
        Intent intent=new Intent(activity, SelectRelationActivity.class);
        intent.putExtra(FamilyMemberContact.MEMBERS,members);
        context.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        //注意：第0项为提示文字，第1项才是“移除”
        switch (index){
            case 1:
                this.removeMemberRequest();
                break;
        }
    }
}
