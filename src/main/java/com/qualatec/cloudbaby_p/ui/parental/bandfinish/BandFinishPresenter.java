/*
 * Reads the class name and time extras from the launching intent and pushes them to the UI. The
 * constructor registers itself with the UI, so the fragment holds it before resuming. stop clears
 * every reference, after which getBandResult and requestParentalHome would dereference null and
 * must not be called.
 */
package com.qualatec.cloudbaby_p.ui.parental.bandfinish;

import android.content.Intent;
import android.os.Bundle;

public class BandFinishPresenter implements BandFinishContract.Presenter{

    BandFinishContract.UI ui;

    private Intent intent;

    private String className;

    private String timeLong;

    BandFinishPresenter(BandFinishContract.UI ui, Intent intent){
        this.intent = intent;
        this.ui = ui;
        this.ui.setPresenter(this);
    }

    @Override
    public void start(Bundle bundle) {

    }

    @Override
    public void getBandResult() {
        // getStringExtra yields null when an extra is missing or not a String.
        className = intent.getStringExtra(BandFinishContract.PARAM_STR_T_CLASSNAME);
        timeLong = intent.getStringExtra(BandFinishContract.PARAM_STR_T_TIMELONG);
        ui.showBandClass(className);
        ui.showBandTimeLong(timeLong);
        // Called last, so the view becomes visible only after both labels are set.
        ui.showBandResult(true);
    }

    @Override
    public void requestParentalHome() {
        // The fragment's goParentalHome builds its own intent and does not read this one.
        ui.goParentalHome(intent);
    }

    @Override
    public void stop() {
        className = null;
        timeLong = null;
        intent = null;
        ui = null;
    }
}
