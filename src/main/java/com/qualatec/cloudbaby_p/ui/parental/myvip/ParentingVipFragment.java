/*
 * Shows a user's VIP terms in a grid, built from the ActivateInfo in the fragment arguments, or a
 * "not activated" panel when there are none. onViewCreated prepares the list: it sorts the terms
 * by ascending term number, then appends a term-0 entry carrying the account's VIP close date when
 * the account reports VIP, and hands the list to VipAdapter. One button opens card activation; the
 * other opens the VIP page, and every outcome of that page posts an AccountUpdateEvent.
 */
package com.qualatec.cloudbaby_p.ui.parental.myvip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.babystory.bus.eventbus.AccountUpdateEvent;
import com.babystory.bus.eventbus.EventBusser;
import com.qualatec.appframework.permission.PermissionActionStore;
import com.qualatec.appframework.tools.Check;
import com.qualatec.babystorys.library.BabyStoryApp;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.parental.band.CardActivateActivity;
import com.qualatec.ybb.thrift.family.parentschool.ActivateInfo;
import com.qualatec.ybb.thrift.family.parentschool.TermInfo;

import java.util.ArrayList;
import java.util.List;

import sdk.h5.pay.H5PayCallback;

public class ParentingVipFragment extends FragmentBase implements View.OnClickListener {

    private GridView gridView;
    private VipAdapter adapter;
    private ActivateInfo activateInfo;
    private LinearLayout llNotActivate;
    private TextView tvActivate;
    private TextView tvActivateBabyStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parenting_vip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns the inherited permission helper, bound to this fragment.
        permissionActionStore = new PermissionActionStore(this);

        Bundle bundle = getArguments();
        // A missing ActivateInfo leaves termInfoList null, which later selects the not-activated
        // panel.
        activateInfo = (ActivateInfo) bundle.getSerializable(MyVipActivity.EXTRA_ACTIVATEINFO);
        List<TermInfo> termInfoList = null;
        if (activateInfo != null) {
            termInfoList = activateInfo.getTermInfoList();
            // A null term list becomes an empty one so the sort and the VIP append below can still
            // run.
            if (termInfoList == null) {
                termInfoList = new ArrayList<>();
            }
            // Exchange sort into ascending term order: each position i is compared with every
            // later j and the two swap when i holds the larger term. Example [3,1,2]: i=0,j=1
            // swaps to [1,3,2]; i=0,j=2 keeps it; i=1,j=2 swaps to [1,2,3]. The swap moves the
            // term, validity, termType and typeDesc values between the two objects rather than
            // moving list elements.
            for (int i = 0; i < termInfoList.size() - 1; i++) {
                for (int j = i + 1; j < termInfoList.size(); j++) {
                    if (termInfoList.get(i).getTerm() > termInfoList.get(j).getTerm()) {
                        // The copy keeps i's original values, because i is overwritten before j
                        // receives them.
                        TermInfo temp = new TermInfo(termInfoList.get(i));
                        termInfoList.get(i).setTerm(termInfoList.get(j).getTerm());
                        termInfoList.get(i).setValidity(termInfoList.get(j).getValidity());
                        termInfoList.get(i).setTermType(termInfoList.get(j).getTermType());
                        termInfoList.get(i).setTypeDesc(termInfoList.get(j).getTypeDesc());
                        termInfoList.get(j).setTerm(temp.getTerm());
                        termInfoList.get(j).setValidity(temp.getValidity());
                        termInfoList.get(j).setTermType(temp.getTermType());
                        termInfoList.get(j).setTypeDesc(temp.getTypeDesc());
                    }
                }
            }

            // Runs after the sort, so the term-0 account entry always ends up last; it sets no
            // typeDesc. Any exception while reading the account is printed and the list simply
            // goes without this entry.
            try {
                if (BabyStoryApp.getAccount().isVip()) {
                    TermInfo termInfo = new TermInfo();
                    termInfo.term = 0;
                    termInfo.validity = BabyStoryApp.getAccount().getVipCloseDate();
                    termInfoList.add(termInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        gridView = (GridView) view.findViewById(R.id.fragment_parenting_vip_gridview);
        llNotActivate = (LinearLayout) view.findViewById(R.id.fragment_parenting_vip_not_activate);
        tvActivate = (TextView) view.findViewById(R.id.fragment_parenting_vip_activate);
        tvActivateBabyStore = (TextView) view.findViewById(R.id.fragment_babystore_vip_activate);
        tvActivate.setOnClickListener(this);
        tvActivateBabyStore.setOnClickListener(this);

        // A list with entries shows the grid; a null or empty list shows the not-activated panel
        // instead.
        if (Check.isNotEmpty(termInfoList)) {
            gridView.setVisibility(View.VISIBLE);
            llNotActivate.setVisibility(View.GONE);
            adapter = new VipAdapter(getContext(), termInfoList);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
            llNotActivate.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Routes each of the two activation buttons registered in onViewCreated.
        switch (v.getId()) {
            case R.id.fragment_parenting_vip_activate:
                startActivity(new Intent(getActivity(), CardActivateActivity.class));
                break;

            case R.id.fragment_babystore_vip_activate:
                VipPage(getActivity());
                break;
        }
    }


    /**
     * 进入VIP开通中心
     */
    public void VipPage(FragmentActivity context) {
        // All three callbacks post the same AccountUpdateEvent, so subscribers are notified after
        // success, cancellation or failure alike.
        BabyStoryManager.getInstance().vipPage(context, new H5PayCallback() {
            @Override
            public void onSuccess() {
                EventBusser.post(new AccountUpdateEvent());
            }

            @Override
            public void onCancel() {
                EventBusser.post(new AccountUpdateEvent());
            }

            @Override
            public void onFaild(int errorCode, String msg) {
                EventBusser.post(new AccountUpdateEvent());
            }
        });
    }

}
