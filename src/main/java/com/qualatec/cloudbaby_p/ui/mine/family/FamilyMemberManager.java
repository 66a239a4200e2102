/*
 * Keeps the family member list and uses it for invitations. saveFamilyMembersFromNet replaces the
 * shared ApplicationP.familyMembers list with the server's answer and posts EventInviteFamily; the
 * getters read that same list. inviteFatherOrMother works out which of father and mother are
 * missing from the list, shows or hides an invite banner with matching text, and wires its invite
 * and dismiss clicks. The invite click goes to SelectRelationActivity when both parents are
 * missing, and otherwise to SendInviteActivity with the missing role; the static parent field
 * carries that choice from setup to click.
 */
package com.qualatec.cloudbaby_p.ui.mine.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.event.EventInviteFamily;
import com.qualatec.cloudbaby_p.ui.mine.family.familymember.FamilyMembersActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.selectRelation.SelectRelationActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.sendinvite.SendInviteActivity;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FamilyMemberManager {
    /**
     * Both keys prefix the user id read when the class is initialized, so they stay fixed for the
     * process even if the current account changes later.
     */
    public static final String SP_PARENTAL = AccountManager.getInstance().getUserId() + "sp_parental";//首页的家长邀请
    public static final String SP_HISTORY = AccountManager.getInstance().getUserId() + "sp_history";//首页的历史邀请

    /**
     * Position values tell inviteFatherOrMother and the showView methods which screen the banner
     * is on; they pick the tip text and which dismiss flag is saved.
     */
    public static final int POSITION_PARENTAL = 1;//首页的家长邀请
    public static final int POSITION_HISTORY = 2;//首页的历史邀请
    public static final int POSITION_HISTORY_READ_COMPLETE = 3;//历史邀请点击完成之后

    /**
     * Written by each inviteFatherOrMother call that finds a missing parent and read only when an
     * invite is clicked, so every banner acts on the value from the latest such call.
     */
    private static String parent = null;

    /**
     * 是否有邀请权限
     *
     * @return
     */
    public static boolean isInviteAuthority() {
        return AccountManager.getInstance().getCurrentUser().getUser().isInviteAuthority;
    }

    /**
     * 获取家庭成员，存入本地
     * 但如果没有InviteAuthority，则为0，不进行获取家庭成员
     */
    public static void saveFamilyMembersFromNet(final Context context) {
        // Without invite authority no request is sent and the stored list is left as it is.
        if (isInviteAuthority()) {
            GetFamilyMembersReq getFamilyMembersReq = new GetFamilyMembersReq();
            ThriftRequest<GetFamilyMembersRsp> request = new ThriftRequest<GetFamilyMembersRsp>(getFamilyMembersReq, new SimpleResponseAdapter<GetFamilyMembersRsp>() {
                @Override
                public void onResponse(ThriftRequest<GetFamilyMembersRsp> request, GetFamilyMembersRsp mGetFamilyMembersRsp) {
                    // Clearing before addAll replaces the list rather than merging, so a repeated
                    // response adds no duplicates.
                    ApplicationP.familyMembers.clear();
                    ApplicationP.familyMembers.addAll(mGetFamilyMembersRsp.getFamilyMembers());
                    EventBus.getDefault().post(new EventInviteFamily());
                }

                // Errors are ignored: the previous list stays and no event is posted.
                @Override
                public void onErrorResponse(String msg, int retCode) {
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, context);
        }
    }

    /**
     * 获取家庭成员的列表(成员member)
     *
     * @return
     */
    public static ArrayList<UserBaseInfo> getFamilyMembers() {
        // Returns the shared list itself, so a change made by one caller is seen by every other
        // reader.
        return ApplicationP.familyMembers;
    }

    /**
     * 清除家庭成员信息
     */
    public static void clearFamilyMembers() {
        ApplicationP.familyMembers.clear();
    }

    /**
     * 获取邀请的排序规则
     *
     * @return
     */
    private static ArrayList<String> orderByRules(){
        // List index gives the sort rank, with father first and the generic parent role last.
        ArrayList<String> inviteMembersOrderBy = new ArrayList<String>();
        inviteMembersOrderBy.add("爸爸");
        inviteMembersOrderBy.add("妈妈");
        inviteMembersOrderBy.add("爷爷");
        inviteMembersOrderBy.add("奶奶");
        inviteMembersOrderBy.add("外公");
        inviteMembersOrderBy.add("外婆");
        inviteMembersOrderBy.add("家长");
        return inviteMembersOrderBy;
    }

    /**
     * 获取家庭成员,排序（爸爸、妈妈、爷爷、奶奶、外公、外婆、家长）
     *
     * @return
     */
    public static ArrayList<UserBaseInfo> getFamilyMembersOrderBy(){
        ArrayList<UserBaseInfo> inviteMembers = new ArrayList<UserBaseInfo>();
        // For each role in rank order, appends every member with that relationship, keeping list
        // order within a role; members with any other relationship are left out. Example: members
        // 奶奶 A, 爸爸 B and 阿姨 C give B, then A.
        for (int i = 0; i < orderByRules().size(); i++) {
            for (UserBaseInfo info : FamilyMemberManager.getFamilyMembers()) {
                if (orderByRules().get(i).equals(info.relationship)) {
                    inviteMembers.add(info);
                }
            }

        }
        return inviteMembers;
    }

    /**
     * 获取家长的角色，爸爸或是妈妈（包含没有或是一个或是两个）
     *
     * @return
     */
    private static ArrayList<String> getFatherOrMother() {
        ArrayList<UserBaseInfo> inviteMembers = FamilyMemberManager.getFamilyMembers();
        // Starts with both parents and removes each one found among the members, so the result
        // holds the parents still missing: none, one, or both with father first.
        ArrayList<String> inviteMembersAll = new ArrayList<String>();
        inviteMembersAll.add("爸爸");
        inviteMembersAll.add("妈妈");
        for (UserBaseInfo info : inviteMembers) {
            if (info.getRelationship().equals("爸爸")) {
                inviteMembersAll.remove("爸爸");
            }
            if (info.getRelationship().equals("妈妈")) {
                inviteMembersAll.remove("妈妈");
            }
        }
        return inviteMembersAll;
    }

    /**
     * 邀请父母
     *
     * @param context
     * @param parentView
     * @param inviteTv
     * @param position
     * @param tvRelation
     * @param ivDismiss
     * @param whoInvite
     */
    public static void inviteFatherOrMother(final Context context, final View parentView, TextView inviteTv, final int position, TextView tvRelation, ImageView ivDismiss, String whoInvite) {
        if (isInviteAuthority()) {
            // Two missing parents lead to the relation picker, one missing parent is invited
            // directly, and none hides the banner. Example: if only the mother is a member, the
            // result holds the father alone and the text becomes 邀请爸爸 plus whoInvite.
            if (getFatherOrMother().size() >= 2) {
                parentView.setVisibility(View.VISIBLE);
                parent = "父母";
                showViewWithoutParent(position, tvRelation);
                inviteTv.setText("邀请" + parent + whoInvite);
            } else if (getFatherOrMother().size() == 1) {
                parentView.setVisibility(View.VISIBLE);
                if (getFatherOrMother().get(0).equals("爸爸")) {
                    parent = "爸爸";
                    showViewWithoutFather(position, tvRelation);
                    inviteTv.setText("邀请" + parent + whoInvite);
                } else {
                    parent = "妈妈";
                    showViewWithoutMother(position, tvRelation);
                    inviteTv.setText("邀请" + parent + whoInvite);
                }
            } else {
                parentView.setVisibility(View.GONE);
            }
            inviteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parent is read here at click time, not when the listener was set.
                    if (parent.equals("父母")) {
                        skipSelectRelationActivity(context);
                    } else {
                        skipSendInviteActivity(context, parent);
                    }
                }
            });
            // ivDismiss is optional; without it no dismiss handling is attached.
            if(ivDismiss != null){
                ivDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentView.setVisibility(View.GONE);
                        // Only the two home-page positions store a dismissed flag;
                        // POSITION_HISTORY_READ_COMPLETE hides the banner without saving.
                        if (position == POSITION_PARENTAL) {
                            SharedPreferencesUtils.setParam(context, SP_PARENTAL, true);
                        }else if(position == POSITION_HISTORY){
                            SharedPreferencesUtils.setParam(context, SP_HISTORY, true);
                        }
                    }
                });
            }
        }
    }


    /**
     * Sets the tip for a banner inviting both parents; a position outside the three constants
     * leaves the text unchanged.
     */
    private static void showViewWithoutParent(int position, TextView tvRelation) {
        if (position == POSITION_PARENTAL) {//首页的家长邀请下面的播放的内容
            tvRelation.setText("父母是孩子获取知识的第一所学校。");
        } else if (position == POSITION_HISTORY) {//首页的历史邀请下面的播放的内容
            tvRelation.setText("父母的陪伴就是给予孩子最好的礼物。");
        } else if (position == POSITION_HISTORY_READ_COMPLETE) {//历史邀请点击完成下面的播放的内容
            tvRelation.setText("世界上最好听的声音是爸爸妈妈的声音。");
        }
    }

    /**
     * Tips for inviting the father, chosen by position; the read-complete tip is the same in all
     * three variants.
     */
    private static void showViewWithoutFather(int position, TextView tvRelation) {
        if (position == POSITION_PARENTAL) {//首页的家长邀请下面的播放的内容
            tvRelation.setText("爸爸胜过一百个老师。");
        } else if (position == POSITION_HISTORY) {//首页的历史邀请下面的播放的内容
            tvRelation.setText("爸爸的陪伴就是给予孩子最好的礼物。");
        } else if (position == POSITION_HISTORY_READ_COMPLETE) {//历史邀请点击完成下面的播放的内容
            tvRelation.setText("世界上最好听的声音是爸爸妈妈的声音。");
        }
    }

    /**
     * Tips for inviting the mother, chosen by position as in the other two.
     */
    private static void showViewWithoutMother(int position, TextView tvRelation) {
        if (position == POSITION_PARENTAL) {//首页的家长邀请下面的播放的内容
            tvRelation.setText("好妈妈胜过好老师。");
        } else if (position == POSITION_HISTORY) {//首页的历史邀请下面的播放的内容
            tvRelation.setText("妈妈的陪伴就是给予孩子最好的礼物。");
        } else if (position == POSITION_HISTORY_READ_COMPLETE) {//历史邀请点击完成下面的播放的内容
            tvRelation.setText("世界上最好听的声音是爸爸妈妈的声音。");
        }
    }

    public static void skipSelectRelationActivity(Context context) {
        Intent intent = new Intent(context, SelectRelationActivity.class);
        // The list goes as a Serializable extra, so its UserBaseInfo elements must be
        // serializable.
        intent.putExtra("members", FamilyMemberManager.getFamilyMembers());
        context.startActivity(intent);
    }

    public static void skipSendInviteActivity(Context context, String parent) {
        Intent intent = new Intent(context, SendInviteActivity.class);
        // roleName carries the single missing parent role, 爸爸 or 妈妈, to the invite screen.
        intent.putExtra("roleName", parent);
        intent.putExtra("members", FamilyMemberManager.getFamilyMembers());
        context.startActivity(intent);
    }

    public static void skipFamilyMembersActivity(Context context) {
        // Unlike the other two, this passes no member list with the intent.
        Intent intent = new Intent(context, FamilyMembersActivity.class);
        context.startActivity(intent);
    }
}
