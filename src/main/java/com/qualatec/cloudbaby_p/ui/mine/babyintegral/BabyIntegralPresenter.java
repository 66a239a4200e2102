/*
 * Feeds the points screen by reading the newcomer and daily task lists that BabyIntegralManager
 * keeps in the database. getMembersRequest fetches the family members from the server and matches
 * them by account name against invites saved on the device. An invite still stored as Unused whose
 * member the server reports as Used is switched to Used, shows the InviteFamily points toast and
 * triggers a fresh total from the server. Events then tell listeners to reload the tasks and the
 * total.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import android.content.Context;
import android.os.Bundle;

import com.qualatec.cloudbaby_common.data.bean.family.InviteFamilyMembersBean;
import com.qualatec.cloudbaby_p.data.event.EventBabyIntegral;
import com.qualatec.cloudbaby_p.data.event.EventIntegralTotalScore;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.account.UserState;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersReq;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;
import com.qualatec.ybb.thrift.common.score.OperationType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BabyIntegralPresenter implements BabyIntegralContact.Presenter {

    private BabyIntegralContact.UI ui;
    private Context context;

    public BabyIntegralPresenter(Context context, BabyIntegralContact.UI ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void start(Bundle savedInstanceState) {

    }

    @Override
    public void getBabyIntegralRequest() {
        // updateTaskData below repeats these two database reads.
        ui.showNewcomerTaskData(BabyIntegralManager.queryForNewcomerTask());
        ui.showEverydayTaskData(BabyIntegralManager.queryForEverydayTask());
    }

    @Override
    public void getMembersRequest() {
        GetFamilyMembersReq getFamilyMembersReq = new GetFamilyMembersReq();
        ThriftRequest<GetFamilyMembersRsp> request = new ThriftRequest<>(
                getFamilyMembersReq, new SimpleResponseAdapter<GetFamilyMembersRsp>() {
            @Override
            public void onResponse(ThriftRequest<GetFamilyMembersRsp> request, GetFamilyMembersRsp mGetFamilyMembersRsp) {
                // An empty member list clears nothing and posts no events.
                if (mGetFamilyMembersRsp.getFamilyMembers().size() > 0) {

                    // The InviteFamily completed count is reset on every non-empty reply, and
                    // nothing in this handler raises it again.
                    BabyIntegralManager.cleanCompletedTaskForOperationType(OperationType.InviteFamily.getValue());

                    List<InviteFamilyMembersBean> membersBeanList = BabyIntegralManager.queryFamilyMember();

                    for (UserBaseInfo info : mGetFamilyMembersRsp.getFamilyMembers()) {

                        // A null invite list returns from the whole handler after the reset above,
                        // so neither event is posted.
                        if (membersBeanList == null) {
                            return;
                        }

                        for (InviteFamilyMembersBean bean : membersBeanList) {

                            if (info.getAccountName().equals(bean.accountName)) {

                                // A reward happens only on the switch from Unused to Used. The
                                // bean is saved as Used, so a later reply finds it Used and shows
                                // no second toast for the same member.
                                if (info.getState() == UserState.Used
                                        && (bean.userState).equals(UserState.Unused.name())) {
                                    bean.userState = UserState.Used.name();
                                    BabyIntegralManager.updateStateForAccountName(bean);
                                    BabyIntegralManager.showToast(context,OperationType.InviteFamily.getValue());
                                    // The total is fetched again from the server and is not added
                                    // to locally.
                                    BabyIntegralManager.saveScoreTotal(context);
                                }
                            }
                        }
                    }
                    // Both events are posted for any non-empty reply, even when no invite changed.
                    EventBus.getDefault().post(new EventBabyIntegral());
                    EventBus.getDefault().post(new EventIntegralTotalScore());
                }

            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }

        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void updateTaskData() {
        ui.showNewcomerTaskData(BabyIntegralManager.queryForNewcomerTask());
        ui.showEverydayTaskData(BabyIntegralManager.queryForEverydayTask());
    }

}
