/*
 * Builds one entry of a study timeline: a header with date, title and an optional video play
 * button, above a stack of content cards chosen from a FamilyStudy. The child cards are created
 * once in loadView and reused. Each refresh detaches them and re-adds only those the study has
 * data for, with divider lines between them. The previous entry passed to refresh decides whether
 * the date is repeated, and the play button plays the resource remembered during refresh.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.BabyStory;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.SyncRead;
import com.qualatec.ybb.thrift.common.course.UnitHandbook;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyStudy;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnit;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;

import java.util.List;

public class ViewCardRoot extends LinearLayout implements View.OnClickListener{
    public static int TYPE_COURSE = 0;
    public static int TYPE_ACTIVE = 1;

    private LinearLayout ll_title;
    private TextView tv_title;
    private TextView tv_date;
    private View tv_nonedate;
    private View iv_play;

    private LinearLayout ll_content;

    private ViewCard<List<Read>> readCard;
    private ViewCard<List<FamilyUnitExercise>> exerciseCard;
    private ViewCard<BabyStory> babyStoryCard;
    private ViewCard<FamilyUnit> coverCard;
    private ViewCardSyncRead syncReadCard;
    private LinearLayout ll_sync_read_logo;
    private TextView tv_day;
    private ViewCardGuide guideCard;
    private ViewCardActive activeCard;

    private ActivityBase activity;
    private FragmentBase fragment;
    private FamilyStudy study;
    private FamilyUnitRes unitRes;

    private FamilyStudy preStudy;

    public ViewCardRoot(Context context) {
        // Uses the context as the host activity when it is an ActivityBase; otherwise no host
        // activity is set.
        this(context, context instanceof ActivityBase ? (ActivityBase) context : null);
    }

    public ViewCardRoot(Context context, ActivityBase a) {
        super(context);
        this.activity = a;
        this.setOrientation(LinearLayout.VERTICAL);
        loadView(context);
    }
    public ViewCardRoot(Context context, FragmentBase f) {
        super(context);
        this.fragment = f;
        this.setOrientation(LinearLayout.VERTICAL);
        loadView(context);
    }

    private void loadView(Context ctx){
        View.inflate(ctx, R.layout.item_list_header,this);
        ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_play = this.findViewById(R.id.iv_play);
        ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        tv_nonedate = this.findViewById(R.id.tv_nonedate);
        ll_sync_read_logo = (LinearLayout) this.findViewById(R.id.ll_sync_read_logo);
        tv_day = (TextView) this.findViewById(R.id.tv_day);

        iv_play.setOnClickListener(this);

        // All cards are built before any refresh can run. The exercise, active and baby-story
        // cards are tied to the fragment when one was given, else to the activity.
        initCoverCard();
        initReadCard();
        initExeciseCard();
        initActiveCard();
        initGuideCard();
        initBabyStoryCard();
        initSyncReadCard();
    }

    private void initBabyStoryCard() {
        if(fragment != null) {
            babyStoryCard = new ViewCard<>(getContext(), new ViewCardBabyStory(getContext(), fragment));
        }else{
            babyStoryCard = new ViewCard<>(getContext(), new ViewCardBabyStory(getContext(), activity));
        }
    }

    private void initGuideCard() {
        guideCard = new ViewCardGuide(getContext());
    }

    private void initCoverCard(){
        coverCard = new ViewCard<>(getContext(),new ViewCardUnit(getContext()));
        coverCard.setTitle("课程");
    }

    private void initReadCard(){
        readCard = new ViewCard<>(getContext(),new ViewCardReads(getContext(),true));
        readCard.setTitle("阅读");
    }

    private void initExeciseCard() {
        if(fragment != null) {
            exerciseCard = new ViewCard<>(getContext(), new ViewCardExercise(getContext(), fragment));
        }else if(activity != null){
            exerciseCard = new ViewCard<>(getContext(), new ViewCardExercise(getContext(), activity));
        }
        exerciseCard.setPadding(0, 0, 0, 0);
        exerciseCard.setTitle("练习");
    }
    private void initActiveCard(){
        if(fragment != null){
            activeCard = new ViewCardActive(getContext(),fragment);
        }else if(activity != null){
            activeCard = new ViewCardActive(getContext(),activity);
        }
    }

    private void initSyncReadCard() {
        syncReadCard = new ViewCardSyncRead(getContext());
    }

    private void addContentView(View view){
        // A divider from R.layout.line goes before every card except the first, so three cards get
        // two dividers.
        if(ll_content.getChildCount()>0) {
            View.inflate(getContext(), R.layout.line, ll_content);
        }
        // Each card is stretched to the container width with zero margins.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,0);
        view.setLayoutParams(lp);
        ll_content.addView(view);
    }

    private void removeAllContentView(){
        // The reused cards must be detached before they are re-added, because Android throws when
        // a view that already has a parent is added again.
        ll_content.removeAllViews();
    }

    public void refresh(FamilyStudy s) {
        refresh(s,null);
    }
    public void refresh(FamilyStudy s,FamilyStudy preS) {
        this.study = s;
        this.preStudy = preS;

        iv_play.setVisibility(GONE);

        ll_sync_read_logo.setVisibility(INVISIBLE);

        String preStudyDate = "";
        // With no previous entry the date is compared against an empty string, so it is shown
        // unless it is itself empty.
        if(preS == null){
            preStudyDate = "";
        }else {
            preStudyDate = preS.getDate();
        }

        // The date is only shown when it differs from the previous entry's date
        String studyDate = s.getDate();
        if(studyDate == null || !studyDate.equals(preStudyDate)){
            tv_date.setVisibility(VISIBLE);
            tv_nonedate.setVisibility(GONE);
            tv_date.setText(studyDate);
        }else{
            tv_date.setVisibility(GONE);
            tv_nonedate.setVisibility(VISIBLE);
        }

        removeAllContentView();
        // A study with activities shows only the activity card, with the title hidden. None of the
        // unit sections in the else branch are considered.
        if(s.getActivities() != null){
            addContentView(activeCard);
            // The date is reformatted for the card: each 年 and 月 becomes a dash and the first ten
            // characters are kept, turning yyyy年MM月dd日 into yyyy-MM-dd. A shorter date makes
            // substring throw.
            activeCard.setStudyDate(s.getDate().replace("年","-").replace("月","-").substring(0,10));
            activeCard.onDataChanged(s.getActivities());
            tv_title.setText("亲子活动");
            tv_title.setVisibility(GONE);
        }else {
            tv_title.setVisibility(VISIBLE);
            List<Read> readList = s.getUnitReadList();
            List<FamilyUnitExercise> exerciseList = s.getUnitExerciseList();
            UnitHandbook unitHandbook = s.getUnitHandbook();

            // Each section below that has data overwrites the title, so the last one present wins.
            // The order is the handbook's unit name, then the first read's unit name, then the
            // first exercise's unit name, then the sync-read label.
            if (unitHandbook != null) {
                tv_title.setText(unitHandbook.getUnitName());
                addContentView(guideCard);
                guideCard.setStudyDate(s.getDate().replace("年","-").replace("月","-").substring(0,10));
                guideCard.onDataChanged(unitHandbook);
            }

            if(s.getUnitReadListSize() > 0){
                tv_title.setText(s.getUnitReadList().get(0).getUnitName());
                addContentView(readCard);
                readCard.hideTitle(true);
                readCard.setStudyDate(s.getDate().replace("年","-").replace("月","-").substring(0,10));
                readCard.refresh(s.getUnitReadList());
            }

            if(s.getUnitExerciseListSize() > 0){
                tv_title.setText(s.getUnitExerciseList().get(0).getExercise().getUnitName());
                addContentView(exerciseCard);
                exerciseCard.hideTitle(true);
                exerciseCard.setStudyDate(s.getDate().replace("年","-").replace("月","-").substring(0,10));
                exerciseCard.refresh(s.getUnitExerciseList());
            }

            // Only resources that allow playback and are videos qualify. When several do, the last
            // one in the list is kept for the play button.
            if(s.isSetUnitResList()) {
                for (FamilyUnitRes u : s.getUnitResList()) {
                    if (u.getUnitResInfo().isIsAllowPlay() && u.getUnitResInfo().getMimeType() == ContentMimeType.Video) {
                        unitRes = u;
                        iv_play.setVisibility(VISIBLE);
                    }
                }
            }

            if(s.getBabyStory() != null) {
                addContentView(babyStoryCard);
                babyStoryCard.hideTitle(true);
                babyStoryCard.refresh(s.babyStory);
            }

            if(s.getSyncReadList() != null && s.getSyncReadList().size() > 0){
                tv_title.setText("同步阅读");
                ll_sync_read_logo.setVisibility(VISIBLE);
                try {
                    if (s.getSyncReadList().size() > 0) {
                        // The day number is cast to int before it is wrapped in the day label,
                        // dropping any fraction. Any exception while building the label leaves it
                        // empty instead.
                        tv_day.setText("第" + (int) (s.getSyncReadList().get(0).getDayNum()) + "天");
                    } else {
                        tv_day.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    tv_day.setText("");
                }
                // Sync reads go to ViewCardSyncRead directly, without a ViewCard wrapper.
                addContentView(syncReadCard);
                syncReadCard.onDataChanged(s.getSyncReadList());
            }
        }
    }

    public void setType(){
    }

    /**
     * Sets only the date text. The date and placeholder visibility stay as the last refresh left
     * them.
     */
    public void setData(String time){
        tv_date.setText(time);
    }

    @Override
    public void onClick(View v) {
        // refresh hides this button first and shows it only after storing a playable video in
        // unitRes.
        PlayUtil.playOnLine(unitRes,getContext());
    }
}
