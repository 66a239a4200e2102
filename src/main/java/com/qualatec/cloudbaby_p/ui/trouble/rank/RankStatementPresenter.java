/*
 * Loads the monthly ranking over a Thrift request and feeds each category to the UI. start calls
 * getRankStatement, which reports the type, shows loading and sends the request. A success closes
 * loading, stores the tag list and calls addRankStatement once per tag. A failure passes the
 * message and code to the UI. The stored list also answers getRankName, which the activity's tabs
 * use for their titles.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTag;
import com.qualatec.ybb.thrift.family.studyrank.RankingListReq;
import com.qualatec.ybb.thrift.family.studyrank.RankingListRsp;
import com.qualatec.ybb.thrift.family.studyrank.TagType;

import java.util.List;

public class RankStatementPresenter implements RankStatementContract.Presenter {

    private Context context;
    RankStatementContract.UI ui;

    /**
     * Null until a response arrives. It is assigned before any addRankStatement call, so
     * getRankName can title each tab as it is added.
     */
    private List<FamilySubTag> familySubTags;

    public RankStatementPresenter(RankStatementContract.UI ui, Context context) {
        this.ui = ui;
        this.context = context;
    }

    @Override
    public void getRankStatement() {

        // Both the reported type and the requested type are fixed to MONTH.
        ui.showRankType(TagType.MONTH);
        ui.showStartGetRankStatement();

        RankingListReq mRankingListReq = new RankingListReq();
        mRankingListReq.setTagType(TagType.MONTH);

        ThriftRequest<RankingListRsp> request = new ThriftRequest<>(mRankingListReq, new SimpleResponseAdapter<RankingListRsp>() {
            @Override
            public void onResponse(ThriftRequest<RankingListRsp> request, RankingListRsp rankingListRsp) {
                Logger.d("排行榜总数据：" + new Gson().toJson(rankingListRsp));
                // Loading is closed before the pages are added.
                ui.showEndGetRankStatement();
                familySubTags = rankingListRsp.getSubTagList();

                //添加排行榜的数据
                for (FamilySubTag tag :
                        familySubTags) {
                    ui.addRankStatement(tag);
                }

            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // The UI's error handler also dismisses the progress dialog.
                ui.showErrorGetRankStatement(msg, retCode);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public String getRankName(int position) {
        // Returns an empty string before the response arrives or when the position is past the
        // end. For example, position 2 with two tags gives an empty string.
        if (familySubTags != null && familySubTags.size() > position) {
            return familySubTags.get(position).getName();
        }
        return "";
    }


    @Override
    public void start(Bundle bundle) {
        // The bundle is ignored; every start sends a new request.
        getRankStatement();
    }

}
