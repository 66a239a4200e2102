/*
 * Shows a class's red-flower standings as an alphabetically grouped list, with a class switcher, a
 * send-flower action and first-run guide dialogs. onInitData picks the class id, onInitView starts
 * the request and builds the list, and each response goes through refreshUi. refreshUi sorts the
 * students by spelling and inserts a header row before each new initial letter. It then fills
 * mData, mIndexPreview and mListSectionPos in place, because the adapter and index bar hold those
 * same list objects. A delayed handler message opens the guide dialogs once the screen has stayed
 * resumed.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.PinYinUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.cloudbaby_common.view.listfilter.IndexBarView;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.view.adapter.PinnedHeaderAdapter;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.redflower.RedfListByTeacherRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RedFlowerAcivity extends TitleActivity {
    private static final String TAG = RedFlowerAcivity.class.getSimpleName();
    @ViewInject(R.id.flower_list) private PinnedHeaderListView mPinnedList;
    @ViewInject(R.id.tv_display) private TextView mFlowerData;
    @ViewInject(R.id.tv_last_week) private View mLastWeek;

    /**
     * Class names and ids from ClassInfoDao are read as parallel lists, so a title-menu position
     * picks the matching id.
     */
    private List<String> mClassNames;
    private List<Long> mClassIds;
    private Role userRole;
    private long mCurrentClassId;
    /**
     * One entry per row of mData: the student name for a student row, the letter for a header row.
     */
    private ArrayList<String> mIndexPreview;
    /**
     * Indices in mData of the inserted header rows.
     */
    private ArrayList<Integer> mListSectionPos;
    private ArrayList<RedfUserInfo> mData;
    private IndexBarView mIndexBarView;
    private BabyFlowerAdapter mAdaptor;


    /**
     * Message 0 opens the guide. onResume posts it with a 500 ms delay and onPause removes it, so
     * the guide appears only if the screen stays in front for half a second.
     */
    private final Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showGuideView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_red_flower;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIHandler.removeMessages(0);
    }

    @Override
    public void onInitTitle() {
        // Reads mClassNames and mCurrentClassId, so it expects onInitData to have filled them.
        userRole = AccountManager.getInstance().getUserRole();
        setBackBtn();
        if (mClassNames != null && mClassNames.size() != 0)
            setTitleText(mClassNames.get(0));
        // With several classes the title names the chosen class rather than the first one, and the
        // title becomes a button that opens the class menu.
        if (mClassNames.size() > 1) { // 班级条目大于1
            setTitleText(ClassInfoDao.getInstance().getClassInfoById(mCurrentClassId).getClassName());
            enableTitleBtn();
        }
        // Only teachers and school managers get the send-flower action.
        if (userRole == Role.Teacher || Role.SchoolManager == userRole)
            setRightText(R.string.send_flower);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        // Picking a class updates the title and mCurrentClassId and reloads the list for that
        // class.
        if (mClassNames.size() > 1) {
            PopMenuUtils.showListPopWindow(v, mClassNames,
                    R.layout.item_behavior_check_title_pop_item, new PopMenuUtils.PopWindowOnItemClickListener<String>() {
                        @Override
                        public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                            setTitleText(mClassNames.get(position));
                            mCurrentClassId = mClassIds.get(position);
                            requestNet(mCurrentClassId);
                        }

                        @Override
                        public void convert(BaseAdapterHelper helper, String item) {
                            helper.setText(R.id.work_text, item);
                        }
                    });
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // 如果有消息提示, 打开后就消失
        if (MessageCommon.hasNewMessageCount("PerformancePlugin")) {
            MessageCommon.clearNoticeCount("PerformancePlugin");
        }

        // refreshUi calls notifyDataSetChanged on mAdaptor, which is created in setListAdaptor, so
        // a response must arrive after that call.
        requestNet(mCurrentClassId);
        setListAdaptor();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        //build class info list
        mClassNames = ClassInfoDao.getInstance().getClassesName();
        mClassIds = ClassInfoDao.getInstance().getClassesId();
        // -1 means no class was passed in; the first known class is then used if there is one.
        mCurrentClassId = getIntent().getLongExtra("classId", -1);
        mIndexPreview = new ArrayList<>();
        mListSectionPos = new ArrayList<>();
        mData = new ArrayList<>();

        if (-1 == mCurrentClassId && null != mClassIds && 0 != mClassIds.size()) {
            mCurrentClassId = mClassIds.get(0);
        }
    }

    @OnClick(R.id.tv_last_week)
    public void onClickWeekFlower(View view) {
        Intent intent = new Intent(this, WeekFlowerRankActivity.class);
        intent.putExtra("URL", "http://h5.app.example/index.html");
        intent.putExtra("TITLE", "班级周红花榜");
        intent.putExtra("classId", mCurrentClassId);
        intent.putExtra("weekIndex", 1L);//1表示上周
        startActivity(intent);
    }

    @Override
    public void onRightClick(View v) {
        UMengEvent.PERFORMANCE_RED_FLOWER.sendEvent();
        Intent intent = new Intent(this, SelectFlowerActivity.class);
        intent.putExtra("classId", mCurrentClassId);
        startActivity(intent);
    }

    /**
     * redf_count_quota and total_stu_count fill the "received/total" line. A zero
     * isWeekTopViewable shows the last-week ranking link; any other value hides it.
     */
    private void refreshUi(List<RedfUserInfo> students, long redf_count_quota, long total_stu_count, long isWeekTopViewable) {
        // The lists are cleared and refilled rather than replaced, because the adapter and index
        // bar keep references to these exact objects.
        mListSectionPos.clear();
        mIndexPreview.clear();
        mData.clear();
        mData.addAll(students);
        mLastWeek.setVisibility(0 == isWeekTopViewable ? View.VISIBLE :  View.GONE );
        mFlowerData.setVisibility(View.VISIBLE);
        mFlowerData.setText(String.format("已有%d/%d个宝贝获得红花", redf_count_quota, total_stu_count));
        // Sorting by spelling first is what lets equal initials sit next to each other, so each
        // letter gets a single header.
        Collections.sort(mData, new SortByFirstSpell());
        String prev_section = "";
        int i = 0;
        int insert = 0;
        int length = mData.size();
        // length is the student count before any insert. After insert headers have been added, the
        // i-th student sits at i + insert. Example: spellings beginning L, L, W give header L at 0
        // (data L, s1, s2, s3), no header for s2, then header W at 3, so mListSectionPos is [0, 3]
        // and the final rows are L, s1, s2, W, s3.
        for (; i < length; i++) {
            String current_section =
                    PinYinUtils.cn2Spell(mData.get(i+insert).name).substring(0, 1).toUpperCase();
            mIndexPreview.add(mData.get(i+insert).name);
            if (!prev_section.equals(current_section)) {
                RedfUserInfo person = new RedfUserInfo();
                person.name = current_section;
                mData.add(i + insert, person);
                // The header's index is looked up after insertion, which gives i + insert.
                mListSectionPos.add(mData.indexOf(person));
                // The header's name goes to the same index in mIndexPreview, keeping it aligned
                // with mData.
                mIndexPreview.add(i + insert, person.name);
                prev_section = current_section;
                insert++;
            }
        }
        mAdaptor.notifyDataSetChanged();
    }

    private void setListAdaptor() {
        // The adapter, index bar and list all share mData, mIndexPreview and mListSectionPos.
        mAdaptor = new BabyFlowerAdapter(this, mData, mListSectionPos);
        //list
        mPinnedList.setAdapter(mAdaptor);

        //index
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinnedHeaderView = inflater
                .inflate(R.layout.pager_behavior_nav, mPinnedList, false);
        mPinnedList.setPinnedHeaderView(pinnedHeaderView);

        // 配置索引
        mIndexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, mPinnedList, false);
        mIndexBarView.setData(mPinnedList, mIndexPreview, mListSectionPos);
        mPinnedList.setIndexBarView(mIndexBarView);

        // 配置预览
        View previewTextView = inflater.inflate(R.layout.indexbar_preview_view, mPinnedList, false);
        mPinnedList.setPreviewView(previewTextView);

        // 配置滚动监听
        mPinnedList.setOnScrollListener(mAdaptor);
        mPinnedList.setDivider(null);
    }

    private void requestNet(long classId) {
        // The progress dialog is dismissed in both callbacks, on success only after the list has
        // been rebuilt.
        DialogUtils.getInstance().showProgressDialog("加载中", getSupportFragmentManager());
        NetManager.getInstance().getFlowerListByTeacher(new NetManager.Listener<RedfListByTeacherRsp>() {
            @Override
            public void onResponse(RedfListByTeacherRsp response) {
                refreshUi(response.studentList, response.received,
                         response.total, response.isWeekTopViewable);
                DialogUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                // Error details appear as a toast only in debuggable builds; otherwise they are
                // just logged.
                if (DebugUtil.isDebuggable()) {
                    ToastUtils.show(msg + ":" + retCode);
                }
                DialogUtils.getInstance().dismissProgressDialog();
                Log.d(TAG, msg);
            }
        }, classId);
    }

    /**
     * Draws the two row kinds built by refreshUi: student rows and letter header rows.
     */
    private class BabyFlowerAdapter extends PinnedHeaderAdapter<RedfUserInfo> {

        public BabyFlowerAdapter(Context context, List<RedfUserInfo> datas, ArrayList<Integer> listSectionPos) {
            super(context, datas, listSectionPos);
        }

        @Override
        protected int setFirstLayout() {
            return R.layout.activity_red_flower_item;
        }

        @Override
        protected int setSecondLayout() {
            return R.layout.pager_behavior_nav;
        }

        @Override
        protected int getCurrentSectionPosition(int listIndex) {
            // Takes the row's upper-cased initial and returns the index of the first row whose
            // name equals that letter, which is its header row. It returns 0 when no row matches.
            // Example: with rows L, s1, s2, W, s3, index 2 yields 0 and index 4 yields 3.
            int result = 0;
            String listChar = PinYinUtils.cn2Spell(mListItems.get(listIndex).name).substring(0, 1)
                    .toUpperCase(Locale.getDefault()).toUpperCase();
            for (RedfUserInfo person : mListItems) {
                if (person.name.equals(listChar)) {
                    result = mListItems.indexOf(person);
                    break;
                }
            }
            return result;
        }

        @Override
        public void configurePinnedHeader(View v, int position) {
            // The pinned header shows the letter of the section that contains the given list
            // position.
            int section = getCurrentSectionPosition(position);
            RedfUserInfo person = getItem(section);
            ((TextView) v).setText(person.name);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, RedfUserInfo item) {
            // View type 0 is drawn as a student with their flower count; every other type is drawn
            // as a section title.
            if (getItemViewType(helper.getPosition()) == 0) {
                helper.setText(R.id.student_name, item.name);
                helper.setText(R.id.flower_count, String.valueOf(item.redfCount));
                helper.setOnClickListener(R.id.ll_item_choose_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                helper.setText(R.id.row_title, item.name);
            }
        }
    }

    private class SortByFirstSpell implements Comparator<RedfUserInfo> {
        private java.text.Collator cmp;

        public SortByFirstSpell() {
            cmp = java.text.Collator.getInstance(java.util.Locale.CHINA);
        }

        @Override
        public int compare(RedfUserInfo o1, RedfUserInfo o2) {
            // Order is decided by comparing the two initial-spelling strings with
            // String.compareTo.
            String s1 = PinYinUtils.cn2FirstSpell(o1.name);
            String s2 = PinYinUtils.cn2FirstSpell(o2.name);
            int result = s1.compareTo(s2);
            return result;
        }
    }

    /**
     *  显示新手引导
     */
    private void showGuideView() {
        // School managers get their own key for the first guide; every other role uses the teacher
        // key.
        String guideKey = RedFlowerAcivity.class.getSimpleName() + "_1_teacher";
        if (Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole()) {
            guideKey = RedFlowerAcivity.class.getSimpleName() + "_1_sm";
        }
        int guideItemRes = GuideManager.getInstance(this).getGuideAlertRes(guideKey);
        // A positive resource id from GuideManager means there is a guide for this key. The key is
        // marked as shown right after the dialog opens.
        if (guideItemRes > 0) {
            GuideDialog.Builder builder = new GuideDialog.Builder(this, mTitleView, guideItemRes);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the first guide opens the second, which is anchored to the
                    // right-hand title text and recorded under its own key.
                    int secondGuideRes = GuideManager.getInstance(RedFlowerAcivity.this)
                            .getGuideAlertRes(RedFlowerAcivity.class.getSimpleName() + "_2");
                    if (secondGuideRes > 0) {
                        GuideDialog.Builder secondGuideBuilder = new GuideDialog.Builder(RedFlowerAcivity.this, mRightText, secondGuideRes);
                        GuideDialog secondGuideDialog = secondGuideBuilder.create();
                        secondGuideDialog.show();

                        GuideManager.getInstance(RedFlowerAcivity.this)
                                .setGuideShow(RedFlowerAcivity.class.getSimpleName() + "_2");

                        // The window width is set after show(), so the guide stretches across the
                        // full screen.
                        WindowManager.LayoutParams secondParam = secondGuideDialog.getWindow().getAttributes();
                        secondParam.width = UIUtils.getScreenWidth(RedFlowerAcivity.this);
                        secondGuideDialog.getWindow().setAttributes(secondParam);
                    }
                }
            });
            GuideDialog dialog = builder.create();
            dialog.show();

            GuideManager.getInstance(this).setGuideShow(guideKey);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = UIUtils.getScreenWidth(this);
            dialog.getWindow().setAttributes(params);
        }
    }
}
