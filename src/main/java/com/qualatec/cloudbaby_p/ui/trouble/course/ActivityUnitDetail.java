/*
 * Shows one course unit as a vertical stack of cards: unit resources, a handbook guide, exercises
 * and reads, separated by one-pixel dividers. The unit id comes from a courseid query parameter on
 * the launch URI if that parses as a long; otherwise it comes from a serialized FamilyUnit extra
 * or from separate id and name extras. onInitView builds the empty cards and onInitData resolves
 * the id and sends one detail request. The response listener then stores the detail and calls
 * refresh, which appends only the cards that have data to ll_content.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCard;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardCourse;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardExercise;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardGuide;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardReads;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitDetail;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;
import com.qualatec.ybb.thrift.family.coursecontent.UnitDetailReq;
import com.qualatec.ybb.thrift.family.coursecontent.UnitDetailRsp;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;

import java.util.List;

public class ActivityUnitDetail extends ActivityBase {
    /**
     * Intent extra keys read in onInitData; the unit object key is also used by CourseTimeAdapter
     * when it opens this screen.
     */
    public static final String PARAM_LONG_T_UNITID = "unitId";
    public static final String PARAM_OBJ_O_UNIT = "unit";
    public static final String PARAM_STR_T_UNITNAME = "unitname";
    public static final String PARAM_STR_T_COURSENAME = "coursename";
    private ViewCard<List<Read>> card_read;
    private ViewCard<List<FamilyUnitExercise>> card_exc;
    private ViewCard<List<FamilyUnitRes>> card_course;
    private ViewCardGuide card_handbook;
    private FamilyUnit unit;
    /**
     * Sent as the request's unit id; it stays 0 if neither the URI nor the extras supply one,
     * because a missing long extra also reads as 0.
     */
    private long unitId = 0;
    private String unitName = "";
    private String courseName = "";
    /**
     * Set only by the detail response; refresh reads it, so refresh must not run before a response
     * arrives.
     */
    private FamilyUnitDetail unitDetail;
    private LinearLayout ll_content;
    private TextView tv_course_title;

    @Override
    public void onInitView() {

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_course_title = (TextView) findViewById(R.id.tv_course_title);
        ((ViewGroup) tv_course_title.getParent()).removeView(tv_course_title);
        ll_content.addView(tv_course_title);
        initUnitRes();
        initUnitRead();
        initUnitExercise();
        initHandbook();
    }

    /**
     * 初始化练习是数据
     */
    private void initUnitExercise() {
        card_exc = new ViewCard<List<FamilyUnitExercise>>(this, new ViewCardExercise(this, this));
        card_exc.setTitle("练习");
    }

    /**
     * 初始化阅读的数据
     */
    private void initUnitRead() {
        card_read = new ViewCard<List<Read>>(this, new ViewCardReads(this, true));
        card_read.setTitle("阅读");
    }

    /**
     * 初始化内容视图
     */
    private void initUnitRes() {
        card_course = new ViewCard<List<FamilyUnitRes>>(this, new ViewCardCourse(this));
        // If this runs before onInitData, unitName is still empty; refresh sets the title again
        // from the response or the extras.
        card_course.setTitle(unitName);
    }


    /**
     * 初始化手册内容视图
     */
    private void initHandbook() {
        card_handbook = new ViewCardGuide(this);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Falls back to an empty Bundle so the getLong and getString reads below return defaults
        // (0 and null) when no extras were passed.
        Bundle mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        Uri data = getIntent().getData();
        if (data != null) {
            // getQueryParameter returns null when courseid is absent, and Long.parseLong then
            // throws, as it does for non-numeric text; the catch falls through to the extras path.
            // Example: a URI ending in ?courseid=42 requests unit 42 and returns early, leaving
            // the names empty until the response fills them.
            String id = data.getQueryParameter("courseid");
            try {
                unitId = Long.parseLong(id);
                requestGetUnitDetail();
                return;
            } catch (Exception e) {
            }
        }

        // A whole FamilyUnit extra takes priority over the separate id and name extras.
        unit = (FamilyUnit) getIntent().getSerializableExtra(PARAM_OBJ_O_UNIT);
        if (unit == null) {
            unitId = mBundle.getLong(PARAM_LONG_T_UNITID);
            unitName = mBundle.getString(PARAM_STR_T_UNITNAME);
            courseName = mBundle.getString(PARAM_STR_T_COURSENAME);
        } else {
            unitId = unit.getUnitInfo().getUnitId();
            unitName = unit.getUnitInfo().getUnitName();
            courseName = unit.getUnitInfo().getCourseName();
        }

        requestGetUnitDetail();
    }

    /**
     * 请求课程详情
     */
    private void requestGetUnitDetail() {
        // The progress dialog stays up until one of the listener's two callbacks dismisses it.
        DialogUtils.getInstance().showProgressDialog("正在加载数据...", getSupportFragmentManager());
        UnitDetailReq req = new UnitDetailReq();
        req.setUnitId(unitId);
        ThriftRequest<UnitDetailRsp> request = new ThriftRequest<UnitDetailRsp>(req, mUnitDetailRspListener, new SimpleValidation());
        RequestUtil.sendRequest(request, this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_unit_detail;
    }

    SimpleResponseAdapter<UnitDetailRsp> mUnitDetailRspListener = new SimpleResponseAdapter<UnitDetailRsp>() {

        @Override
        public void onResponse(ThriftRequest<UnitDetailRsp> request, UnitDetailRsp unitDetailRsp) {
            // Names from the response replace those from the intent only when the detail carries a
            // unit; otherwise the intent values are kept.
            unitDetail = unitDetailRsp.getUnitDetail();
            FamilyUnit mFamilyUnit = unitDetail.getUnit();
            if (mFamilyUnit != null) {
                unitName = mFamilyUnit.getUnitInfo().getUnitName();
                courseName = mFamilyUnit.getUnitInfo().getCourseName();
            }
            Logger.d(new Gson().toJson(unitDetailRsp));
            refresh();
            DialogUtils.getInstance().dismissProgressDialog();
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            // On failure refresh is never called, so the screen keeps only the course title; the
            // prompt combines the return code and the message.
            DialogUtils.getInstance().showPromptDialog(
                getSupportFragmentManager(), "数据获取失败，错误码：" + retCode + "," + msg);
            DialogUtils.getInstance().dismissProgressDialog();
        }
    };

    /**
     * Appends views to ll_content in a fixed order: a divider, then unit resources. For handbook,
     * exercises and reads, a divider and card are added only when that list is non-empty, and a
     * closing divider ends the stack. Views are appended, not replaced, so each call adds another
     * full set.
     */
    private void refresh() {
        //主要内容
        addContentView(addLine());
        //内容
        addContentView(card_course);
        if (null != unitDetail.getUnit()) {
            card_course.refresh(unitDetail.getUnit().getUnitResList());
        }
        card_course.setTitle(unitName);
        tv_course_title.setText(courseName);
        //指导手册
        if (unitDetail.getUnitHandbookListSize() > 0) {
            addContentView(addLine());
            addContentView(card_handbook);
            card_handbook.onDataChanged(unitDetail.getUnitHandbookList().get(0));
        }
        //练习
        if (unitDetail.getUnitExerciseListSize() > 0) {
            addContentView(addLine());
            addContentView(card_exc);
            // The exercise and read cards hide their own titles; only the resource card shows one,
            // the unit name.
            card_exc.hideTitle(true);
            card_exc.refresh(unitDetail.getUnitExerciseList());
        }

        //阅读
        if (unitDetail.getUnitReadListSize() > 0) {
            List<Read> list = unitDetail.getUnitReadList();
            addContentView(addLine());
            addContentView(card_read);
            card_read.hideTitle(true);
            card_read.refresh(list);
        }
        addContentView(addLine());
    }


    /**
     * add line
     */
    private View addLine() {
        ImageView line = new ImageView(this);
        // A full-width line one pixel high, drawn with the divider_line drawable.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        line.setLayoutParams(params);
        line.setBackgroundDrawable(getResources().getDrawable(R.drawable.divider_line));
        return line;
    }

    private void addContentView(View card) {
        ll_content.addView(card);
    }


}
