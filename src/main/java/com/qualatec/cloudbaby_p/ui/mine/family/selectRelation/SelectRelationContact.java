/*
 * Declares the contract between the relation-picker screen and its presenter. The presenter reads
 * the launch intent and requests the relation names. The UI receives the names together with the
 * current members and shows or hides a loading dialog.
 */
package com.qualatec.cloudbaby_p.ui.mine.family.selectRelation;

import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.BaseUI;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;

import java.util.ArrayList;

public interface SelectRelationContact {
    interface Presenter extends BasePresenter {
        void start(Intent intent);
        void getRelationRequest();
    }
    interface UI extends BaseUI<Presenter> {
        void setRelation(ArrayList<String> relation,ArrayList<UserBaseInfo> members);
        void showLoadingDialog(String msg);
        void dismissLoadingDialog(String msg);
    }
}
