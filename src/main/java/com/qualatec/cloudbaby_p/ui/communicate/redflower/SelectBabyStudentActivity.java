/*
 * Lets the user pick students in one class to get a chosen red-flower type, then posts the flowers
 * with a commentary. The class id, flower type id and version come from the intent. requesrtNet
 * fetches the class's state list and quota. refreshUi sorts the students by pinyin, inserts one
 * letter header row per section and records where the headers sit, for the pinned-header list and
 * its index bar. Row clicks and the select-all box both edit mCheckUserId, the shared selection.
 * The commit button opens WriteCommentaryActivity, whose result triggers postFlower; a successful
 * post returns to RedFlowerAcivity.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.PinYinUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.cloudbaby_common.view.listfilter.IndexBarView;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.view.adapter.PinnedHeaderAdapter;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.redflower.RedfAddRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfUserInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择宝贝列表界面
 *
 */
public class SelectBabyStudentActivity extends TitleActivity{

    private final static String TAG = SelectBabyStudentActivity.class.getSimpleName();

    @ViewInject(R.id.list_selectbaby)
    private PinnedHeaderListView mPinnedList;

    /**
     * 选择全部按钮
     */
    @ViewInject(R.id.button_select_all)
    private CheckBox mSelectAllButton;
 
    @ViewInject(R.id.select_count)
    private TextView mSelectTextView;
    /**
     * Built over mData and mListSectionPos; refreshUi refills those same list objects in place and
     * then calls notifyDataSetChanged, so it never needs a new adapter.
     */
    private SelectbabyAdapter mAdaptor;
    private IndexBarView mIndexBarView;

    /**
     * Student rows mixed with letter header rows. A header is a new RedfUserInfo with only name
     * set to the letter, so its userId stays 0 and select-all skips it.
     */
    private ArrayList<RedfUserInfo> mData;
    /**
     * userIds of the checked students. Select-all and row clicks only add students whose redfCount
     * is below quota.
     */
    private ArrayList<Long> mCheckUserId;

    /**
     * Indexes of the header rows in mData, in ascending order because refreshUi adds them while
     * walking the sorted list.
     */
    private ArrayList<Integer> mListSectionPos;
    /**
     * One entry per mData row in the same order: each student's name, and the letter for each
     * header row. It is passed to the index bar.
     */
    private ArrayList<String> mIndexPreview;

    private List<Long> mClassIds;
    private List<String> mClassNames;
    /**
     * -1 means no class is known; requesrtNet and postFlower refuse to send a request with -1.
     */
    private long mClassId;

    private long mTypeId;

    private long mVersion;

    /**
     * Maximum flowers per student, taken from the last response. While it is 0, before any
     * response, no student is below it, so none can be selected.
     */
    private long quota;

    /**
     * Set from the WriteCommentaryActivity result and sent with postFlower.
     */
    private String commentary= "";
    
    @ViewInject(R.id.ll_address_isEmpty)
    private View emptyView;

    private static final int ACTIVITY_REQUEST_CODE_WRITE_COMMENTARY = 0x0;

    @Override
    public void onInitTitle() {
        setLeftText(R.string.last_step);
        setRightText(R.string.commit);
        setTitleID(R.string.select_baby);
        emptyView.setVisibility(View.INVISIBLE);
        // Only with more than one class does the title show the current class name and become a
        // button for switching class.
        if(mClassNames!=null && mClassNames.size()>1) {
            setTitleText(ClassInfoDao.getInstance().getClassInfoById(mClassId).getClassName());
            enableTitleBtn();
        }else {
            setTitleID(R.string.select_baby);
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mListSectionPos = new ArrayList<Integer>();
        mIndexPreview = new ArrayList<String>();

        mCheckUserId = new ArrayList<Long>();
        mData = new ArrayList<RedfUserInfo>();
        // Missing extras default to -1, which blocks the requests until a real value is set.
        mClassId = getIntent().getLongExtra("classId",-1);

        mVersion = getIntent().getLongExtra("version",-1);

        mTypeId = getIntent().getLongExtra("typeId",-1);

        mClassNames = ClassInfoDao.getInstance().getClassesName();
        mClassIds = ClassInfoDao.getInstance().getClassesId();
        // With no class id in the intent, falls back to the first class the account has.
        if(-1 == mClassId) {
            if(null != mClassIds && mClassIds.size() != 0) {
                mClassId = mClassIds.get(0);
            }
        }
    }
    
    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);                      
        if(mClassNames.size()>1) {
            PopMenuUtils.showListPopWindow(v, mClassNames, R.layout.item_behavior_check_title_pop_item,
                    new PopMenuUtils.PopWindowOnItemClickListener<String>() {
                @Override
                public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setTitleText(mClassNames.get(position)); 
                    // The same position indexes mClassNames and mClassIds, so the two lists must
                    // list the classes in the same order. A successful reload also clears the
                    // selection through refreshUi.
                    mClassId = mClassIds.get(position);
                    requesrtNet(mClassId, mTypeId, mVersion);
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
        setListAdaptor();
        // The adapter must exist before this call, because refreshUi notifies it when the response
        // arrives.
        requesrtNet(mClassId, mTypeId, mVersion);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_selectbabay;
    }

    @Override
    public void onRightClick(View v) {
        //去写箴言
        if(mCheckUserId.size() == 0){
            ToastUtils.show("请先选择宝贝");
        }else if(mCheckUserId.size() > 0){
            Intent intent = new Intent(this,WriteCommentaryActivity.class);
            // The post happens in onActivityResult once this activity returns.
            startActivityForResult(intent,ACTIVITY_REQUEST_CODE_WRITE_COMMENTARY);
        }
    }

    @OnClick(R.id.button_select_all)
    private void onClickSeletAll(View v){
        toggleSelectAll();
        setSelectCount();
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        switch (requestCode){
            case ACTIVITY_REQUEST_CODE_WRITE_COMMENTARY:
                // A result other than RESULT_OK clears the commentary, but the flowers are still posted
                // below.
                if(RESULT_OK == resultCode){
                    if(null != intent) {
                        commentary = intent.getStringExtra("COMMENTARY_CONTENT");
                    }
                }else{
                    commentary = "";
                }
                // Sends the current mCheckUserId list as the receivers.
                postFlower(mClassId, mTypeId, mVersion,mCheckUserId);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode,resultCode,intent);
    }

    /**
     * Toggles select-all: none checked selects all, all checked selects none, and a partial
     * selection selects all. Only non-zero userIds under the quota are added, as a row click
     * allows; header rows built in refreshUi never set userId.
     */
    private void toggleSelectAll() {
        // 当前没有Check项,全部设为Check
        if (mCheckUserId.isEmpty()) {
            mSelectAllButton.setChecked(true);
            for(RedfUserInfo info : mData){
                long id = info.userId;
                if (id != 0 && info.redfCount < quota) {
                    mCheckUserId.add(info.userId);
                }
            }
            mAdaptor.notifyDataSetChanged();
        } else {
            // 当前已全部Check,则不选
            if (mCheckUserId.size() >= selectableCount()) {
                mCheckUserId.clear();
                mSelectAllButton.setChecked(false);
                mAdaptor.notifyDataSetChanged();
            } else {
                // 当前既不是全部Check,也不是全部不Check，则全选
                mCheckUserId.clear();
                for (RedfUserInfo info : mData) {
                    long id = info.userId;
                    if (id != 0 && info.redfCount < quota) {
                        mCheckUserId.add(info.userId);
                    }
                }
                mAdaptor.notifyDataSetChanged();
                mSelectAllButton.setChecked(true);
            }
        }
    }

    /** The students under the quota, the ones that a row click or select-all can check. */
    private int selectableCount() {
        int count = 0;
        for (RedfUserInfo info : mData) {
            if (info.userId != 0 && info.redfCount < quota) {
                count++;
            }
        }
        return count;
    }

    private void setSelectCount() {
        mSelectTextView.setText(String.format("(已选%d人)", mCheckUserId.size()));
    }

    private void refreshUi(List<RedfUserInfo> userInfos) {
        mCheckUserId.clear();
        mSelectAllButton.setChecked(false);
        mListSectionPos.clear();
        mIndexPreview.clear();

        mData.clear();
        mData.addAll(userInfos);
        // Sort by pinyin initials first, so students sharing a first letter end up next to each
        // other before the headers are inserted.
        Collections.sort(mData, new SortByFirstSpell());

        String prev_section = "";
        // length is the student count before any header is added, and offset counts the headers
        // inserted so far, so i + offset is the current student's index in the growing list.
        // Example with sorted names A1, A2, B1: i=0 inserts header A at 0 (offset 1); i=1 checks
        // index 2, same section; i=2 checks index 3, inserts header B at 3. Result: [A, A1, A2, B,
        // B1], with headers at [0, 3].
        for (int i = 0, offset = 0, length = this.mData.size(); i < length; i++) {
            String current_section = PinYinUtils.cn2Spell(this.mData.get(i + offset).name).substring(0, 1).toUpperCase();
            // The name is appended first and the header letter is then inserted before it at the
            // same index, which keeps mIndexPreview aligned with mData.
            mIndexPreview.add(mData.get(i + offset).name);
            if (!prev_section.equals(current_section)) {
                RedfUserInfo data = new RedfUserInfo();
                data.name = current_section;
                this.mData.add(i + offset, data);
                mListSectionPos.add(this.mData.indexOf(data));

                mIndexPreview.add(i + offset, data.name);

                offset++;
                prev_section = current_section;
            }
        }
        mAdaptor.notifyDataSetChanged();
        // Shows the guide half a second after each successful load; onDestroy removes the pending
        // message.
        UIHandler.sendEmptyMessageDelayed(0, 500);
        setSelectCount();
    }

    private void setListAdaptor() {
        mAdaptor = new SelectbabyAdapter(this, mData, mListSectionPos);
        mPinnedList.setAdapter(mAdaptor);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 添加 悬浮的 header
        View pinnedHeaderView = inflater.inflate(R.layout.pager_behavior_nav, mPinnedList, false);
        mPinnedList.setPinnedHeaderView(pinnedHeaderView);

        // 添加 索引条
        mIndexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, mPinnedList, false);
        // The index bar gets the same list objects that refreshUi later refills.
        mIndexBarView.setData(mPinnedList, mIndexPreview, mListSectionPos);
        mPinnedList.setIndexBarView(mIndexBarView);

        // 添加 滑动显示的 preview
        View previewTextView = inflater.inflate(R.layout.indexbar_preview_view, mPinnedList, false);
        mPinnedList.setPreviewView(previewTextView);

        mPinnedList.setOnScrollListener(mAdaptor);

        // 去掉分割线
        mPinnedList.setDivider(null);
    }

    private void skipRedFlowerAcivity() {
        Intent intent = new Intent(this, RedFlowerAcivity.class);
        intent.putExtra("classId",mClassId);
        // FLAG_ACTIVITY_CLEAR_TOP: if RedFlowerAcivity is already in the task, the activities
        // above it, this one included, are finished instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void requesrtNet(long classId, long typeId, long version) {
        // If any of the three ids is -1, only a toast is shown and nothing is requested.
        if (classId != -1 && typeId != -1 && version != -1) {
        		DialogUtils.getInstance().showProgressDialog("加载数据", getSupportFragmentManager(), "progressDialogFragments");
            NetManager.getInstance().getSingleItemFlower(new NetManager.Listener<RedfTypeRsp> () {
                @Override
                public void onResponse(RedfTypeRsp response) {
                    // quota is set before refreshUi so the rebuilt rows are rendered against the
                    // new limit.
                    quota = response.quota;
                    refreshUi(response.stateList);
                    DialogUtils.getInstance().dismissProgressDialog();
                }
                @Override
                public void onErrorResponse(String msg, int retCode) {
                		DialogUtils.getInstance().dismissProgressDialog();
                    if(DebugUtil.isDebuggable()) {
                        ToastUtils.show(msg + ":" + retCode) ;
                    }             
                    Log.d(TAG, msg);
                }
            },classId, typeId, version);
        } else {
        	if(DebugUtil.isDebuggable()){
        		ToastUtils.show("网络错误");
        	} else {
        		ToastUtils.show("请求参数错误");
        	}
        }
    }

    private void postFlower(long classId, long typeId, long version, List<Long> userids) {
        if (classId != -1 && typeId != -1 && version != -1) {
            DialogUtils.getInstance().showProgressDialog("发送中...", getSupportFragmentManager(), "progressDialogFragments");
            NetManager.getInstance().postFlower(new NetManager.Listener<RedfAddRsp> () {
                @Override
                public void onResponse(RedfAddRsp response) {
                    Log.d(TAG, "sucessful....");
                    ToastUtils.show(R.string.send_flower_success);
                    DialogUtils.getInstance().dismissProgressDialog();                
                    skipRedFlowerAcivity();
                }
                @Override
                public void onErrorResponse(String msg, int retCode) {
                    DialogUtils.getInstance().dismissProgressDialog();
                    if(DebugUtil.isDebuggable()) {
                        ToastUtils.show(msg + ":" + retCode) ;
                    }             
                    Log.d(TAG, msg);
                }
            },classId, typeId, version, userids,commentary);
        } else {
        	if(DebugUtil.isDebuggable()){
        		ToastUtils.show("网络错误");
        	} else {
        		ToastUtils.show("请求参数错误");
        	}
        }
    }
    
    private class SortByFirstSpell implements Comparator<RedfUserInfo> {
        private Comparator cmp = Collator.getInstance(Locale.CHINA);
        @Override
        public int compare(RedfUserInfo object1, RedfUserInfo object2) {
            // Compares only the pinyin initials. Collections.sort is stable, so students with
            // equal initials keep the order the server sent.
            return (PinYinUtils.cn2FirstSpell(object1.name)).compareTo(PinYinUtils.cn2FirstSpell(object2.name));
        }
    }

    private class SelectbabyAdapter extends PinnedHeaderAdapter<RedfUserInfo> {

        public SelectbabyAdapter(Context context, List<RedfUserInfo> datas, ArrayList<Integer> listSectionPos) {
            super(context, datas, listSectionPos);
        }

        @Override
        protected int setFirstLayout() {
            return R.layout.item_select_baby;
        }

        @Override
        protected int setSecondLayout() {
            return R.layout.pager_behavior_nav;
        }

        @Override
        protected int getCurrentSectionPosition(int position) {
            Integer pos = position;
            // Returns the position itself for a header row. For any student row it returns the
            // nearest header above it.
            if (mListSectionPos.contains(pos)) {
                return pos;
            } else {
                // Example: with headers at [0, 3], position 4 gives 3 and position 2 gives 0. This
                // relies on mListSectionPos being ascending.
                int section = 0;
                for (Integer sectionPos : mListSectionPos) {
                    if (sectionPos <= position) {
                        section = sectionPos;
                    }
                }
                return section;
            }
        }

        @Override
        public void configurePinnedHeader(View header, int position) {
            int currentSectionPosition = getCurrentSectionPosition(position);
            // The header row at that position holds the section letter in its name.
            RedfUserInfo data = getItem(currentSectionPosition);
            TextView typeView = (TextView) header;
            typeView.setText(data.name);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final RedfUserInfo item) {
            // View type 0 is handled as a student row; any other type is a header row that shows
            // only its letter.
            if (getItemViewType(helper.getPosition()) == 0) {
                helper.setText(R.id.select_baby_name, item.name);
                final CheckBox checkBox = helper.getView(R.id.chk_choose_name);
                // A student at or over the quota gets a gray box and the text showing the quota
                // count, and the click handler below ignores the row.
                if(item.redfCount >= quota){
                    checkBox.setClickable(false);
                    checkBox.setBackgroundResource(R.drawable.ic_choose_gray);
                    helper.getView(R.id.flower_count_text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.flower_count_text,String.format("已获得%d朵",quota));
                }else{
                    // The checkbox is never clickable by itself; checking goes through the row's
                    // click listener, which keeps mCheckUserId and the box in step.
                    checkBox.setClickable(false);
                    helper.getView(R.id.flower_count_text).setVisibility(View.INVISIBLE);
                }
                helper.setOnClickListener(R.id.ll_item_choose_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setClickable(false);
                        if(item.redfCount < quota) {
                            if (checkBox.isChecked()) {
                                if (mCheckUserId.contains(item.userId)) {
                                    // item.userId is boxed to Long, so this calls remove(Object)
                                    // and removes by value, not by index.
                                    mCheckUserId.remove(item.userId);
                                } else {
                                    RLog.e(TAG, "error");
                                }
                            } else {
                                mCheckUserId.add(item.userId);
                            }
                            // The box is flipped after the list is updated, so both show the same
                            // state.
                            checkBox.setChecked(!checkBox.isChecked());
                            setSelectCount();
                            // Same all-selected rule as toggleSelectAll: the selection count
                            // is at least the number of students under the quota.
                            if (mCheckUserId.size() >= selectableCount()) {
                                mSelectAllButton.setChecked(true);
                            } else {
                                mSelectAllButton.setChecked(false);
                            }
                        }
                    }
                });
                // The checked state is set from mCheckUserId on every bind because rows are reused
                // for other students while scrolling.
                if(mCheckUserId.contains(item.userId)){
                    checkBox.setChecked(true);
                }else{
                    checkBox.setChecked(false);
                }
            } else {
                helper.setText(R.id.row_title, item.name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending guide message so showGuideView does not run after the activity is gone.
        UIHandler.removeCallbacksAndMessages(null);
    }

    private final Handler UIHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showGuideView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    
    private void showGuideView(){        
        // A positive res is the guide to show, anchored at the commit button (mRightText).
        // setGuideShow is then called with the same class-name key, and the window is widened to
        // the screen width after show().
        int res = GuideManager.getInstance(this).getGuideAlertRes(SelectBabyStudentActivity.class.getSimpleName());
        if(res > 0) {
            GuideDialog.Builder builder = new GuideDialog.Builder(this,this.mRightText, res);
            GuideDialog dialog = builder.create();
            dialog.show();
            GuideManager.getInstance(this).setGuideShow(SelectBabyStudentActivity.class.getSimpleName());
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UIUtils.getScreenWidth(this);
            dialog.getWindow().setAttributes(lp);
        }
    }
}
