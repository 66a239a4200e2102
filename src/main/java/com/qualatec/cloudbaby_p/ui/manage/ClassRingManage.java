/*
 * Opens one of two screens for a user: the growth-record screen or the personal-card screen. The
 * two skip methods open their screen directly from values the caller already has.
 * skipActivityForRoleById first fetches the user from the server and picks the screen by role. It
 * fills the same extras as the direct methods, taking the avatar and name from the response.
 */
package com.qualatec.cloudbaby_p.ui.manage;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdReq;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdRsp;
import com.qualatec.ybb.thrift.base.account.Role;

public class ClassRingManage {
    private static ClassRingManage instance;

    public static ClassRingManage getInstance(){
        if (instance == null){
            instance = new ClassRingManage();
        }

        return instance;
    }

    /**
     * Passes the user id as a long under "UserId", next to the avatar and name strings.
     */
    public void skipGrowRecordActivity(Context context, long userId, String userAvator, String userName){
        Intent growRecord = new Intent(context, GrowRecordActivity.class);
        growRecord.putExtra("UserId", userId);
        growRecord.putExtra("UserAvator", userAvator);
        growRecord.putExtra("UserFamilyName", userName);
        context.startActivity(growRecord);
    }

    /**
     * Unlike the growth-record extras, the user id goes in here as a String.
     */
    public void skipPersonCardActivity(Context context, long userId){
        Intent skipper = new Intent(context, PersonalCardActivity.class);
        skipper.putExtra("personal_user_id", String.valueOf(userId));
        context.startActivity(skipper);
    }

    /**
     * Runs asynchronously: the method returns before any screen opens, and nothing opens if the
     * request fails.
     */
    public void skipActivityForRoleById(final Context context, long userId){
        getUserInfoById(context, userId);
    }

    private void getUserInfoById(final Context context, final long userId){
        GetUserInfoByIdReq getUserInfoByIdReq = new GetUserInfoByIdReq(userId);
        final ThriftRequest<GetUserInfoByIdRsp> request = new ThriftRequest<GetUserInfoByIdRsp>(getUserInfoByIdReq, new SimpleResponseAdapter<GetUserInfoByIdRsp>(){
            @Override
            public void onResponse(ThriftRequest<GetUserInfoByIdRsp> request, GetUserInfoByIdRsp getUserInfoByIdRsp){
                // Parents and students open the growth record, filled with the avatar and name
                // from the server. Every other role, including a null role, opens the personal
                // card.
                if (getUserInfoByIdRsp.userInfo.getRole() == Role.Parent || getUserInfoByIdRsp.userInfo.getRole() == Role.Student){
                    Intent growRecord = new Intent(context, GrowRecordActivity.class);
                    growRecord.putExtra("UserId", userId);
                    growRecord.putExtra("UserAvator", getUserInfoByIdRsp.userInfo.avatar);
                    growRecord.putExtra("UserFamilyName", getUserInfoByIdRsp.userInfo.name);
                    context.startActivity(growRecord);

                }else{
                    Intent skipper = new Intent(context, PersonalCardActivity.class);
                    skipper.putExtra("personal_user_id", String.valueOf(userId));
                    context.startActivity(skipper);
                }
            }

            // Errors are ignored, so a failed lookup leaves the user on the current screen with no
            // message.
            @Override
            public void onErrorResponse(String resultCode, int errCode) {
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request);
    }
}
