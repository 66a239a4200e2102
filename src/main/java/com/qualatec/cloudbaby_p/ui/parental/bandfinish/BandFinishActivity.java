package com.qualatec.cloudbaby_p.ui.parental.bandfinish;

import android.os.Bundle;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

/**
 *  绑卡激活完成页面
 */
public class BandFinishActivity extends ActivityBase {


    BandFinishFragment fragment;

    BandFinishPresenter presenter;

    @Override
    public void onInitView() {

        // The fragment must exist before the presenter, whose constructor calls setPresenter. The
        // commit is asynchronous, so the fragment's onResume runs after the presenter is set.
        // A re-created screen gets its fragment back from the fragment manager.
        fragment = (BandFinishFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment == null) {
            fragment = new BandFinishFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content,fragment).commit();
        }
        presenter = new BandFinishPresenter(fragment,getIntent());
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_bandfinish;
    }

    @Override
    public void onBackPressed() {
        // Back leaves through the presenter to the main tab instead of returning to the activation
        // page.
        presenter.requestParentalHome();
    }



}
