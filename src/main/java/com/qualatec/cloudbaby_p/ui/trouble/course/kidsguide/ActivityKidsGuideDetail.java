/*
 * Shows one handbook: a title, date and cover image first, then up to four subtitle and content
 * sections added after the handbook is fetched by id. onInitData takes the header fields from a
 * serialized UnitHandbook extra or from separate extras, and may post a score through
 * BabyIntegralManager. refreshView draws the header and sends the detail request. Its response
 * stores the handbook, marks it looked in the local look-state table and calls refreshView again,
 * which then adds the sections. onDestroy saves a behavior report for the handbook module, dated
 * with the study date.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.data.bean.family.BehaviorReport;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBBehaviorReportUtil;
import com.qualatec.cloudbaby_p.data.db.DBLookStateUtil;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralManager;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.course.UnitHandbook;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.family.coursecontent.UnitHandbookDetailReq;
import com.qualatec.ybb.thrift.family.coursecontent.UnitHandbookDetailRsp;
import com.qualatec.ybb.thrift.family.studycalendar.ModuleType;

public class ActivityKidsGuideDetail extends ActivityBase {

    public static final String PARAM_OBJ_O_HANDBOOK = "handbook";
    public static final String PARAM_STR_O_HANDBOOKID = "handbookId";
    public static final String PARAM_STR_O_TITLE = "title";
    public static final String PARAM_STR_O_DATE = "date";
    public static final String PARAM_STR_O_PICURL = "picurl";
    public static final String PARAM_STR_O_STUDY_DATE = "studyDate";
    private FitScaleNetWorkImageView iv_cover;
    private LinearLayout ll_content;
    /**
     * Stays -1 until onInitData runs; getLong returns 0 when the handbookId extra is missing.
     */
    private long handbookId = -1;
    private String title = "";
    private String date = "";
    private String picurl = "";
    private String studyDate = "";
    /**
     * Non-null only after a detail response, so refreshView adds the content sections only then.
     */
    private UnitHandbook handbook;
    private TextView tv_title;
    private TextView tv_date;
    private UnitHandbookDetailReq mUnitHandbookDetailReq;
    private BehaviorReport behaviorReport;

    @Override
    public void onInitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_cover = (FitScaleNetWorkImageView) findViewById(R.id.iv_cover);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_content.setVisibility(View.VISIBLE);
        refreshView();
    }

    private void refreshView() {
        tv_title.setText(title);
        tv_date.setText(date);
        ImageLoaderManager.displayImage(this, iv_cover, picurl, R.drawable.cover_landscape_default);
        requestKidsGuideDetail();
        if (handbook != null) {
            // Each section is added only if its content field is set, with its subhead above it;
            // the checks run first to fourth, which is the order the sections appear.
            if (handbook.isSetContentFirst()) {
                new KidsGuide(View.inflate(this, R.layout.item_kidsguide_detail, null), handbook.getSubheadFirst(), handbook.getContentFirst());
            }

            if (handbook.isSetContentSecond()) {
                new KidsGuide(View.inflate(this, R.layout.item_kidsguide_detail, null), handbook.getSubheadSecond(), handbook.getContentSecond());
            }

            if (handbook.isSetContentThird()) {
                new KidsGuide(View.inflate(this, R.layout.item_kidsguide_detail, null), handbook.getSubheadThird(), handbook.getContentThird());
            }
            if (handbook.isSetContentFourth()) {
                new KidsGuide(View.inflate(this, R.layout.item_kidsguide_detail, null), handbook.getSubheadFourth(), handbook.getContentFourth());
            }
        }

    }

    /**
     * mUnitHandbookDetailReq acts as an in-flight flag: while it is non-null no new request is
     * sent, and both callbacks clear it. The method is synchronized so two callers cannot both see
     * it null.
     */
    private synchronized void requestKidsGuideDetail() {
        if (mUnitHandbookDetailReq == null) {
            mUnitHandbookDetailReq = new UnitHandbookDetailReq();
            mUnitHandbookDetailReq.setUnitHandbookId(handbookId);
            ThriftRequest<UnitHandbookDetailRsp> request = new ThriftRequest<UnitHandbookDetailRsp>
                    (mUnitHandbookDetailReq,
                            new SimpleResponseAdapter<UnitHandbookDetailRsp>() {
                                @Override
                                public void onResponse(ThriftRequest<UnitHandbookDetailRsp> request, UnitHandbookDetailRsp unitHandbookDetailRsp) {
                                    handbook = unitHandbookDetailRsp.getUnitHandbook();
                                    handbookId = handbook.getUnitHandBookId();
                                    title = handbook.getTitle();
                                    date = handbook.getDate();
                                    picurl = handbook.getPicUrl();
                                    // refreshView runs before the flag is cleared, so its own call
                                    // to requestKidsGuideDetail finds the request still set and
                                    // sends no second request.
                                    refreshView();
                                    mUnitHandbookDetailReq = null;
                                    // The look state is keyed by the handbook id as a string; for
                                    // example, id 17 becomes the key 17.
                                    LookState state = new LookState(LookState.STATE_LOOKED,LookStateType.UnitHandbook,handbookId+"");
                                    DBLookStateUtil.createOrUpdate(state);
                                }

                                @Override
                                public void onErrorResponse(String msg, int retCode) {
                                    // Clearing the flag lets a later refreshView call send the
                                    // request again.
                                    mUnitHandbookDetailReq = null;
                                }
                            },
                            new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        Bundle mBundle = getIntent().getExtras();
        handbook = (UnitHandbook) mBundle.getSerializable(PARAM_OBJ_O_HANDBOOK);
        studyDate = mBundle.getString(PARAM_STR_O_STUDY_DATE);

        if (handbook != null) {
            handbookId = handbook.getUnitHandBookId();
            title = handbook.getTitle();
            date = handbook.getDate();
            picurl = handbook.getPicUrl();
            // The extra handbook supplies only the header fields; clearing it keeps refreshView
            // from drawing sections until the fetched handbook arrives.
            handbook = null;
        } else {
            handbookId = mBundle.getLong(PARAM_STR_O_HANDBOOKID);
            title = mBundle.getString(PARAM_STR_O_TITLE);
            date = mBundle.getString(PARAM_STR_O_DATE);
            picurl = mBundle.getString(PARAM_STR_O_PICURL);
        }
        // The score for ReadParentReed is posted only when isShowIntegralToast returns true for
        // that operation value.
        if (BabyIntegralManager.isShowIntegralToast(OperationType.ReadParentReed.getValue())) {
            BabyIntegralManager.postScore(this, OperationType.ReadParentReed.getValue());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three calls run in this order: a new report for the UNIT_HANDBOOK module dated with
        // studyDate, then its start time set to now, then value 1 and a createOrUpdate through
        // DBBehaviorReportUtil.
        newHandhookBehaviorReport();
        startBehaviorReport();
        endBehaviorReport();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_kidsguide_detail;
    }

    /**
     * The constructor adds the inflated item view to ll_content, so creating an instance is enough
     * to show a section; the object itself is not kept.
     */
    private class KidsGuide {
        private TextView tv_subtitle;
        private TextView tv_content;

        KidsGuide(View view, String subTitle, String content) {
            tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            // Concatenating with an empty string turns any value into a String, so a null subtitle
            // or content shows as the text null.
            tv_subtitle.setText("" + subTitle);
            tv_content.setText("" + content);
            ll_content.addView(view);
        }
    }

    private void newHandhookBehaviorReport() {
        behaviorReport = new BehaviorReport();
        behaviorReport.setDate(studyDate);
        behaviorReport.setType(ModuleType.UNIT_HANDBOOK.getValue());
    }

    private void startBehaviorReport() {
        behaviorReport.updateLastUpdateTime();
        behaviorReport.setStartTime(System.currentTimeMillis());
    }

    private void endBehaviorReport() {
        if (behaviorReport != null) {
            behaviorReport.setValue(1L);
            behaviorReport.updateLastUpdateTime();
            DBBehaviorReportUtil.getInstance().createOrUpdate(behaviorReport);
        }
    }
}
