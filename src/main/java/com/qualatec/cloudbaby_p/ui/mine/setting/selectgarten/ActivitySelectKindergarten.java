/*
 * Screen where the user picks a kindergarten, optionally after locating themselves, and then binds
 * the account to it; it is the passive view half of a view–presenter pair. onCreate builds
 * SelectGartenPresenter, which wires itself back through setPresenter, then hands it the launch
 * extras so it can choose between a skip link and a back button. Taps on the location,
 * change-location, kindergarten and confirm views are forwarded to the presenter. The presenter
 * calls back into the show/hide methods here to update labels, toasts, progress and prompt
 * dialogs, or to open the next activity. onCreate starts locating at once when fine-location
 * permission is already held, otherwise after the permission request is granted.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting.selectgarten;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.setting.ActivityChangeLocationProvince;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;

/**
 * 选择幼儿园
 */
public class ActivitySelectKindergarten extends ActivityBase implements SelectGartenContract.UI {

    private TextView tv_location, tv_change_location, tv_kindergarten,tv_skip;
    private Button btn_confirm;
    private LinearLayout ll_back;
    /**
     * Assigned in onCreate, and also through setPresenter while the presenter's constructor runs;
     * the listeners set in onInitView read it only when clicked.
     */
    private SelectGartenContract.Presenter presenter;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this request apart from others.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 0x03e8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor calls setPresenter on this activity and registers the presenter on
        // EventBus, so it must exist before start or any click reaches it.
        presenter=new SelectGartenPresenter(this);
        // getExtras is null when the activity is launched without extras; start then changes
        // nothing and the skip and back views keep their layout visibility.
        presenter.start(getIntent().getExtras());


        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, no request is made and locating does not start
            // here; the user can still tap the location text.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_LOCATION);
            }
        } else {
            presenter.startLocationService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Only the first result is read because a single permission was requested; the
                // length check skips a result that arrives with empty arrays.
                if (permissions.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.startLocationService();
                }
                break;
            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onInitView() {
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_change_location = (TextView) findViewById(R.id.tv_change_location);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_change_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLocationChg();
            }
        });
        tv_kindergarten = (TextView) findViewById(R.id.tv_kindergarten);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestBindSchoolandGrade(ActivitySelectKindergarten.this);
            }
        });
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop runs before start so a tap on the current location begins a new locating
                // run.
                presenter.stopLocationService();
                presenter.startLocationService();
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Locating is stopped each time the screen leaves the foreground; onStart does not restart
        // it.
        presenter.stopLocationService();
    }

    /**
     * The View parameter fits the signature of a layout click handler; the presenter builds the
     * list intent from the current province, city and district.
     */
    public void onKindergartenClick(View view) {
        presenter.onKindergartenClick(this);

    }

    public void onGradeClick(View view) {
        // trim makes a name of only spaces count as empty, so the toast shows and the method
        // returns.
        if (TextUtils.isEmpty(tv_kindergarten.getText().toString().trim())) {
            ToastUtils.showInCenter("请先选择幼儿园");
            return;
        }
    }

    public void onJump(View view) {
        Intent i = new Intent(ActivitySelectKindergarten.this, ActivityMainTab.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces any flags, then addFlags adds to them; NEW_TASK with CLEAR_TASK clears
        // every activity already in the task, so back cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        this.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from EventBus, which otherwise keeps a reference to it and,
        // through it, to this activity.
        presenter.onDestory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public int getContentView() {
        return R.layout.activity_select_kindergarten;
    }


    @Override
    public void showRequestGradeStart() {
        // The progress dialog stays up until showRequestGradeError or showRequestGradeSuccess
        // dismisses it.
        DialogUtils.getInstance().showProgressDialog("正在提交幼儿园信息...", getSupportFragmentManager());
    }

    @Override
    public void showRequestGradeError(int statusCode, String msg) {
        DialogUtils.getInstance().dismissProgressDialog();
        DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), msg);
    }

    @Override
    public void showRequestGradeSuccess() {
        DialogUtils.getInstance().dismissProgressDialog();
        // Unlike onJump, no task flags are set, so activities below this one stay in the stack.
        startActivity(new Intent(this, ActivityMainTab.class));
        finish();
    }

    @Override
    public void showLocationStart() {
        // This dialog is closed by showLocationSuccess or showLocationError.
        DialogUtils.getInstance().showProgressDialog("正在定位您当前位置，请稍后", getSupportFragmentManager(), false);
    }

    @Override
    public void showLocationError() {
        DialogUtils.getInstance().dismissProgressDialog();
        DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), "定位失败，请手动选择位置");
    }

    @Override
    public void showLocationSuccess(String address) {
        tv_location.setText(address);
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void showSelectGraten(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showClassName(String className) {
    }

    @Override
    public void showSchoolName(String schoolName) {
        tv_kindergarten.setText(schoolName);
    }

    @Override
    public void showLocation(String address) {
        // A null reference or the exact text "null" leaves the previously shown address in place.
        if (address!=null&&!"null".equals(address)){
            tv_location.setText(address);
        }

    }

    @Override
    public void showMsg(String msg) {
        ToastShow.ShowLongMessage(msg,this);
    }

    @Override
    public void showLocationChg(Intent intent) {
        // Reuses the presenter's intent, which already carries the locationCity extra, and only
        // sets its target class here.
        intent.setClass(this,ActivityChangeLocationProvince.class);
        startActivity(intent);
    }

    @Override
    public void showSkipButton() {
        tv_skip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSkipButton() {
        // INVISIBLE keeps the skip view's space in the layout.
        tv_skip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBackButton() {
        ll_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackButton() {
        // GONE removes the back area from the layout entirely.
        ll_back.setVisibility(View.GONE);
    }
    @Override
    public void setPresenter(SelectGartenContract.Presenter presenter) {
        // Called from the presenter's constructor, so both assignments refer to the same
        // presenter.
        this.presenter=presenter;
    }


}
