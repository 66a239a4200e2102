/*
 * Hosts the VIP screen: it sets the title with a back button, uses activity_my_vip as its layout,
 * and when the view is initialised it puts a new ParentingVipFragment into the fragment container.
 * The fragment receives the activity's intent extras unchanged, so whatever the caller stored
 * under EXTRA_ACTIVATEINFO is what the fragment displays.
 */
package com.qualatec.cloudbaby_p.ui.parental.myvip;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;

public class MyVipActivity extends TitleActivity {

    /**
     * Key under which the caller puts a serialized ActivateInfo; ParentingVipFragment reads it
     * back from its arguments.
     */
    public static String EXTRA_ACTIVATEINFO = "ActivateInfo";
    private TextView tvShareTips;

    @Override
    public void onInitView() {
        showFragment();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public void onInitTitle() {
        setTitleText("我的VIP");
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_vip;
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ParentingVipFragment parentingVipFragment = new ParentingVipFragment();
        // Forwarding the whole extras bundle is how the fragment gets the ActivateInfo without the
        // activity parsing it.
        parentingVipFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.activity_my_vip_fragment, parentingVipFragment);
        fragmentTransaction.commit();
    }

}
