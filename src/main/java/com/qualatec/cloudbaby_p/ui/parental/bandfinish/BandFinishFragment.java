/*
 * Shows the class name and duration from a completed card activation. The view is inflated once
 * and starts invisible until the presenter calls showBandResult. Each onResume asks the presenter
 * to refill the labels, so setPresenter must run before the first resume. The invite button and
 * tips appear only with invite authority, and the return-home button goes through the presenter.
 */
package com.qualatec.cloudbaby_p.ui.parental.bandfinish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;

public class BandFinishFragment extends Fragment implements BandFinishContract.UI {

    private View view;
    private BandFinishContract.Presenter presenter;
    private TextView timeLongView;
    private TextView classNameView;

    private TextView tvInviteTips;
    private Button btnInvite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same hierarchy without
        // inflating or wiring listeners again.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_bandfinish,container,false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the labels are re-read from the launching intent after
        // returning from another screen.
        presenter.start(getArguments());
        presenter.getBandResult();
    }

    private void initView(){

        classNameView = (TextView) view.findViewById(R.id.tv_class_name);
        timeLongView = (TextView) view.findViewById(R.id.tv_time_long);
        tvInviteTips = (TextView) view.findViewById(R.id.fragment_bandfinish_invite_tips);
        btnInvite = (Button) view.findViewById(R.id.bt_submit);

        // When authority is lacking, the tips and button keep whatever visibility the layout gives
        // them.
        if (FamilyMemberManager.isInviteAuthority()){
            tvInviteTips.setVisibility(View.VISIBLE);
            btnInvite.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyMemberManager.skipSelectRelationActivity(getActivity());
            }
        });

        view.findViewById(R.id.fragment_bandfinish_return_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestParentalHome();
            }
        });

        // Hidden so empty labels never show before the presenter has supplied data.
        view.setVisibility(View.INVISIBLE);
    }



    @Override
    public void setPresenter(BandFinishContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBandResult(boolean success) {
        // The success flag does not change the outcome; the root becomes visible in every case.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBandClass(String className) {
        classNameView.setText(className);
    }

    @Override
    public void showBandTimeLong(String timeLong) {
        timeLongView.setText(timeLong);
    }

    @Override
    public void goParentalHome(Intent intent) {

        // Opens the parental tab of the main screen. CLEAR_TOP closes activities above an existing
        // ActivityMainTab; this page is then finished. The intent argument is not used.
        Intent i = new Intent(getActivity(), ActivityMainTab.class);
        i.putExtra("index", ActivityMainTab.PARENTAL);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        getActivity().finish();
    }

}
