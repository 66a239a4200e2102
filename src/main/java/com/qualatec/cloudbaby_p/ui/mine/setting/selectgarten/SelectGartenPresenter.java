/*
 * Holds the state behind the kindergarten-selection screen and drives it through
 * SelectGartenContract.UI. The chosen province, city, district, school and class arrive as
 * EventBus events from the picker screens and are kept in fields; a new region clears the chosen
 * school and class. requestBindSchoolandGrade sends a Thrift bind request built from those picks
 * and, on success, updates the stored account before telling the UI. The presenter registers on
 * EventBus in its constructor and is released by onDestory.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting.selectgarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.event.EventFinishLogin;
import com.qualatec.cloudbaby_p.data.event.EventSelectCity;
import com.qualatec.cloudbaby_p.data.event.EventSelectDistrict;
import com.qualatec.cloudbaby_p.data.event.EventSelectGrade;
import com.qualatec.cloudbaby_p.data.event.EventSelectKindergarten;
import com.qualatec.cloudbaby_p.data.event.EventSelectProvince;
import com.qualatec.cloudbaby_p.ui.mine.setting.ActivityListKindergarten;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.classinfo.ClassInfo;
import com.qualatec.ybb.thrift.family.parentschool.BindSchoolClassReq;
import com.qualatec.ybb.thrift.family.parentschool.BindSchoolClassRsp;
import com.qualatec.ybb.thrift.family.parentschool.SchoolClassMsg;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SelectGartenPresenter implements SelectGartenContract.Presenter {
    private SelectGartenContract.UI ui;
    private ClassInfo mClassInfo;
    /**
     * A null value stops requestBindSchoolandGrade early with a toast; both picks are set by
     * EventBus handlers and reset when the region changes.
     */
    private SchoolClassMsg mSchoolClassMsg;
    private boolean isLocation = false;
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Empty until a location fix or a picker event sets them; joined in this order for the place
     * text and passed as separate list-screen extras.
     */
    private String province="";
    private String city="";
    private String distrct="";
    /**
     * Blocks a second start while a run is pending; the location listener clears it when a result
     * arrives.
     */
    private boolean isLocationing=false;
    /**
     * Last province+city+district seen by the district handler, compared with each new district
     * pick to detect a region change.
     */
    private String address="";
    public SelectGartenPresenter(SelectGartenContract.UI ui) {
        this.ui=ui;
        // Hands itself to the view first, so the view's presenter field is set before start is
        // called.
        ui.setPresenter(this);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void requestBindSchoolandGrade(Context context) {
        if (mSchoolClassMsg == null) {
            ui.showMsg("请先选择幼儿园");
            return;
        }

        ui.showRequestGradeStart();

        BindSchoolClassReq req = new BindSchoolClassReq();
        req.setSchooId(mSchoolClassMsg.getSchoolId());
        // With a school picked but no grade, the request carries the school id and -1 as the class
        // id.
        req.setClassId(mClassInfo == null ? -1 : mClassInfo.getClassId());

        ThriftRequest<BindSchoolClassRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<BindSchoolClassRsp>() {
            @Override
            public void onResponse(ThriftRequest<BindSchoolClassRsp> request, BindSchoolClassRsp response) {
                // On success, other subscribers get EventFinishLogin, false is stored under the
                // account name, and the school id is copied into the current user and saved before
                // the UI moves on.
                EventBus.getDefault().post(new EventFinishLogin());
                SharedPreferencesUtils.setParam(ApplicationP.getContext(), AccountManager.getInstance().getAccountName(), false);
                AccountManager.getInstance().getCurrentUser().setSchoolId(mSchoolClassMsg.getSchoolId());
                AccountManager.getInstance().saveAccountInfoBeanToDB();
                ui.showRequestGradeSuccess();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // The UI dismisses its progress dialog and shows msg; retCode is passed along too.
                ui.showRequestGradeError(retCode, msg);
            }
        }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    @Override
    public void start(Bundle bundle) {
        if (bundle!=null){
            // getBoolean returns false when the key is missing, so a bundle without it shows the
            // back button and hides skip.
            boolean canSkip = bundle.getBoolean(SelectGartenContract.PARAM_BOOL_CANSKIP);
            if (canSkip){
                ui.showSkipButton();
                ui.hideBackButton();
            }else{
                ui.hideSkipButton();
                ui.showBackButton();
            }
        }

    }
    @Override
    public void startLocationService() {
        // A call while locating is already pending does nothing, so repeated taps open only one
        // progress dialog.
        if (!isLocationing){
            isLocationing=true;
            isLocation=!isLocation;
            ui.showLocationStart();
        }

    }
    public void restartLocationService(){
            isLocation=false;
            stopLocationService();
    }
    @Override
    public void stopLocationService() {

    }

    @Override
    public void onLocationChg() {
        Intent intent = new Intent();
        // The parts are joined with no separator: province "A", city "B" and district "C" give
        // "ABC".
        intent.putExtra("locationCity", province + city + distrct);
        ui.showLocationChg(intent);
    }

    @Override
    public void onKindergartenClick(Context context) {
        // Parts not yet set are sent as empty strings, not null.
        Intent intent = new Intent(context, ActivityListKindergarten.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", distrct);
        ui.showSelectGraten(intent);

    }

    @Override
    public void onDestory() {
        // Mirrors the constructor's check, so a second call does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus handlers
     */
    public void onEventMainThread(EventSelectGrade event) {
        mClassInfo = event.getClassInfo();
        ui.showClassName(event.getClassInfo().getClassName());
    }

    public void onEventMainThread(EventSelectKindergarten event) {
        mSchoolClassMsg = event.getSchoolClassMsg();
        ui.showSchoolName(event.getSchoolClassMsg().getSchoolName());
    }

    public void onEventMainThread(EventSelectProvince event) {
        // A new province empties the map first, so a city from an earlier province does not remain
        // in it.
        map.clear();
        map.put("province", event.getProvince());
        province=event.getProvince();
    }

    public void onEventMainThread(EventSelectCity event) {
        map.put("city", event.getCity());
        city=event.getCity();
    }
    public void onEventMainThread(EventSelectDistrict event){
        distrct=event.getDistrict();
       // Only a changed region resets the picks: with address "ABC", picking district C again
       // keeps school and class, while picking D makes "ABD", clears both and shows the
       // placeholder labels.
       if (!address.equals(province+city+distrct)){
           address=province+city+distrct;
           mSchoolClassMsg=null;
           mClassInfo=null;
           ui.showClassName("请选择");
           ui.showSchoolName("请选择");
       }

        // Runs on every district event, changed or not, so the label shows the latest combination.
        ui.showLocation(address);
    }

    /**
     * Clears isLocationing first so locating can start again, then reports an error for a null
     * result or any unlisted fix type.
     */
    private BDLocationListener mListener=new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            isLocationing=false;
            if (location == null) {
                ui.showLocationError();
                return;
            } else {
                // The four listed fix types fill the region fields; every other type code reaches
                // the error branch.
                switch (location.getLocType()) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeOffLineLocation:
                    case BDLocation.TypeNetWorkLocation:
                    case BDLocation.TypeCacheLocation:
                        // The fix replaces the region fields but leaves the address field and the
                        // chosen school and class fields unchanged.
                        province = location.getProvince();
                        city = location.getCity();
                        distrct = location.getDistrict(); //区域
                        String street = location.getStreet();

                        // Shown text is district plus street without province or city: district
                        // "D" with no street gives "D", no district with street "S" gives "S".
                        String address = distrct == null ? "" : distrct;
                        if (street != null) {
                            address += street;
                        }
                        ui.showLocationSuccess(address);
                        ui.showSchoolName("");
                        isLocation = true;
                        break;
                    default:
                        ui.showLocationError();

                }
            }
        }

    };
}
