/*
 * Shows a class's pupils as a checkable list grouped by initial letter, so a teacher can sign them
 * in or out in bulk. requestNet fetches the states for the activity's class id, and
 * refreshBabyDatas sorts them by spelling, filters or greys them by sign type and inserts a letter
 * header entry before each new initial. BabyAdapter then tracks ticks against the greyed set.
 * commit snapshots the picked pupils into listBabyTemp and opens a confirmation; doCommit sends
 * that snapshot, and onSuccess moves it into the greyed set. listBaby, mListSectionPos and
 * mIndexPreview are shared with the adapter, list view and index bar, so they are cleared and
 * refilled in place rather than replaced.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.appframework.log.RLog;
import com.qualatec.appframework.util.PinYinUtils;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.iyaya.view.adapter.PinnedHeaderAdapter;
import com.qualatec.cloudbaby_common.view.listfilter.IndexBarView;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.checkin.GetSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SetSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SignUserState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 签到Fragment
 */
public class SignFragment extends Fragment {
    private View rootView;
    private SignActivity parent;
    private SignType signType = SignType.IN;
    private View viewSelectAll;//下栏，点击选中所有

    private PinnedHeaderListView mListView;
    private BabyAdapter adapter;
    private IndexBarView mIndexBarView;
    private TextView emptyView;
    /**
     * Mirrors whether the activity's right-hand action is enabled: it comes from the select-all
     * box, or from whether at least one editable pupil is ticked.
     */
    private boolean commitAble = false;


    /**
     * Each section holds the 'position' value of where it starts in the listView
     */
    private ArrayList<Integer> mListSectionPos = new ArrayList<>();
    /**
     * For the IndexBar preview view
     */
    private ArrayList<String> mIndexPreview = new ArrayList<>();


    /**
     * The type is written straight into the field, so a fragment created without this factory
     * defaults to IN.
     */
    public static SignFragment newInstance(SignType type) {
        SignFragment fragment = new SignFragment();
        fragment.signType = type;
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a SignActivity; its class id, school id, right-hand action and fragment
        // manager are used throughout.
        parent = (SignActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_roll_call, null);

        mListView = (PinnedHeaderListView) rootView.findViewById(R.id.list_view);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_view);
        emptyView.setText(R.string.api_loading);
        viewSelectAll = rootView.findViewById(R.id.layout_bottom);
        viewSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole bottom bar is the click target, so the box is toggled by hand here.
                // Its new state then decides between ticking every editable pupil and falling back
                // to the greyed ones.
                CheckBox checkBoxAll = (CheckBox) view.findViewById(R.id.checkbox_all);
                checkBoxAll.setChecked(!checkBoxAll.isChecked());
                adapter.onSelectAll(checkBoxAll.isChecked());
                TextView textview = (TextView) viewSelectAll.findViewById(R.id.textview_come_count);
                textview.setText("" + adapter.getEditDatas().size());

                commitAble = checkBoxAll.isChecked();
                parent.setRightClickAble(commitAble);
            }
        });

        // The adapter gets the same lists that refreshBabyDatas later refills, so a
        // notifyDataSetChanged is enough to show new data.
        adapter = new BabyAdapter(parent, listBaby, mListSectionPos);
        adapter.setmItemSelectChangedListener(new ItemSelectChangedListener() {
            @Override
            public void onItemChanged(boolean isChecked) {
                // The select-all box is ticked only when every editable entry is picked; submit
                // stays enabled while at least one entry is picked.
                int c = adapter.getEditDatas().size();
                // Editable rows are those that are neither a header position nor already greyed.
                // For example, a 9-row list with 2 headers, 3 present pupils and 4 absent ones
                // gives 4.
                int editable = 0;
                for (int i = 0; i < listBaby.size(); i++) {
                    if (!mListSectionPos.contains(i) && !adapter.getSectionDatas().contains(listBaby.get(i))) {
                        editable++;
                    }
                }
                TextView textview = (TextView) viewSelectAll.findViewById(R.id.textview_come_count);
                textview.setText("" + c);
                CheckBox checkBoxAll = (CheckBox) rootView.findViewById(R.id.checkbox_all);
                checkBoxAll.setChecked(c == editable);

                commitAble = c > 0;
                parent.setRightClickAble(commitAble);
            }
        });
        // Both lists are still empty here; the real greyed set is applied once the response
        // arrives.
        adapter.setSectionDatas(sectionListBaby);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(adapter);

        LayoutInflater inflatera = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.pager_behavior_nav, mListView, false);

        //Bind pinnedHeaderView after we set PinnedHeaderAdapter to ListView.
        mListView.setPinnedHeaderView(headerView);


        //The IndexBarView is just like the index bar in Android Contact.
        mIndexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, mListView, false);
        mIndexBarView.setData(mListView, mIndexPreview, mListSectionPos);
        mListView.setIndexBarView(mIndexBarView);
        View mLocationOverlay = inflater.inflate(R.layout.indexbar_preview_view, mListView, false);
        mListView.setPreviewView(mLocationOverlay);
        // set the OnScrollListener to trigger the pinned header change with PinnedHeaderListView.
        mListView.setOnScrollListener(adapter);
        // A request goes out on each view creation, and until it answers the empty view shows the
        // loading text.
        requestNet();
        return rootView;
    }

    public void requestNet() {
        NetManager.getInstance().getSignState(new NetManager.Listener<GetSignStateRsp>() {
            @Override
            public void onResponse(GetSignStateRsp response) {
                refreshUI(response);
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                refreshUI(null);
            }
        }, parent.mClassId);
    }


    /**
     * A null response stands for a failed request: the error text replaces the loading text, and
     * the list keeps whatever it held.
     */
    private void refreshUI(GetSignStateRsp response) {
        DialogUtils.getInstance().dismissProgressDialog();
        if (response != null) {
            refreshBabyDatas(response.isHoliday, response.getStates());
        } else {
            emptyView.setText(R.string.api_error);
        }
    }


    private int total = 0;

    /**
     * Orders pupils by the spelling strings from PinYinUtils using String.compareTo, so the order
     * follows the character codes of those spellings.
     */
    private class SortBySpell implements Comparator<SignUserState> {
        private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);

        public int compare(SignUserState object1, SignUserState object2) {
            String str1 = PinYinUtils.cn2Spell(object1.user.name);
            String str2 = PinYinUtils.cn2Spell(object2.user.name);
            return str1.compareTo(str2);
        }
    }

    /**
     * Backing list of the adapter: the sorted pupils, plus a header entry before each new initial
     * whose name is just that upper-case letter.
     */
    private List<SignUserState> listBaby = new ArrayList<>();
    /**
     * Pupils already signed for this type; they are shown greyed and pre-ticked, and they take no
     * clicks.
     */
    private List<SignUserState> sectionListBaby = new ArrayList<>();
    /**
     * Snapshot that commit takes of the pupils to submit; doCommit and onSuccess read it, so ticks
     * changed while the dialog is open are not sent.
     */
    private List<SignUserState> listBabyTemp = new ArrayList<>();

    private void refreshBabyDatas(boolean isHolidy, List<SignUserState> data) {
        // On a holiday the list is left as it was, and only the empty text changes.
        if (!isHolidy) {
            emptyView.setText(R.string.teacher_empty_student_info);
            if (SignType.OUT == signType) {
                emptyView.setText(R.string.teacher_empty_attendance);
            }
            sectionListBaby.clear();
            listBaby.clear();
            listBaby.addAll(data);
            // total counts the pupils before OUT filtering and before header insertion.
            total = listBaby.size();
            Collections.sort(listBaby, new SortBySpell());
            List<SignUserState> temp = null;
            // Only pupils already present can be signed out, so absent ones are dropped. They are
            // removed from a copy, so the list being iterated is not changed.
            if (SignType.OUT == signType) {
                temp = new ArrayList<SignUserState>();
                temp.addAll(listBaby);
            }
            for (int i = 0; i < listBaby.size(); i++) {
                SignUserState sus = listBaby.get(i);
                // For sign-in, present pupils stay in the list but are recorded as the greyed set.
                if (SignType.IN == signType && sus.isPresented) {
                    sectionListBaby.add(sus);
                } else if (SignType.OUT == signType && !sus.isPresented) {
                    if (temp != null) {
                        temp.remove(sus);
                    }
                }
            }
            if (SignType.OUT == signType) {
                listBaby.clear();
                listBaby.addAll(temp);
            }
            mListSectionPos.clear();
            mIndexPreview.clear();
            String prev_section = "";
            String current_section;
            SignUserState person;
            // insert counts the headers added so far. i + insert is the current pupil's index in
            // the growing list, while length stays the pupil count.
            int insert = 0;
            int length = listBaby.size();
            // insert a header item before each new initial letter
            for (int i = 0; i < length; i++) {
                // Example with pupils whose names spell an, bai and bo. At i=0 the letter is A, a
                // header goes in at 0 and insert becomes 1. At i=1 index 2 is read, the letter is
                // B and a header goes in at 2. At i=2 index 4 is read, still B, so no header is
                // added. The list becomes A, an, B, bai, bo, and mListSectionPos holds 0 and 2.
                current_section = PinYinUtils.cn2Spell(listBaby.get(i + insert).user.name.substring(0, 1)).substring(0, 1).toUpperCase();
                // Every pupil's name is appended and each header is inserted at its list index, so
                // mIndexPreview lines up with listBaby position by position.
                mIndexPreview.add(listBaby.get(i + insert).user.name);
                if (!prev_section.equals(current_section)) {
                    person = new SignUserState();
                    person.user = new UserBaseInfo();
                    person.user.name = current_section;
                    listBaby.add(i + insert, person);
                    mListSectionPos.add(listBaby.indexOf(person));
                    mIndexPreview.add(i + insert, person.user.name);
                    prev_section = current_section;
                    insert++;
                }
            }
            // Resetting the greyed set also resets checkedItems to it, so earlier ticks are
            // dropped on each reload.
            adapter.setSectionDatas(sectionListBaby);
        } else {
            emptyView.setText(R.string.attendance_empty_holiday);
        }
        // Runs in both branches, holidays included, so the list view re-reads the refilled lists.
        adapter.notifyDataSetChanged();
    }


    /**
     * checkedItems holds every ticked entry, including the greyed-out sectionDatas ones;
     * getEditDatas returns the difference, and that is what gets submitted.
     */
    private class BabyAdapter extends PinnedHeaderAdapter<SignUserState> {
        private List<SignUserState> datas;
        public List<SignUserState> sectionDatas = new ArrayList<SignUserState>();
        public List<SignUserState> checkedItems = new ArrayList<SignUserState>();
        private ItemSelectChangedListener mItemSelectChangedListener;

        public BabyAdapter(Context context, List<SignUserState> data,
                           ArrayList<Integer> sectionIndices) {
            // datas is the same list handed to the base adapter, so positions in mListSectionPos
            // index into both.
            super(context, data, sectionIndices);
            this.datas = data;
        }

        /**
         * Replaces both sets with the given entries. A null argument is ignored and keeps the
         * current selection.
         */
        public void setSectionDatas(List<SignUserState> datas) {
            if (datas != null) {
                sectionDatas.clear();
                this.checkedItems.clear();
                this.sectionDatas.addAll(datas);
                this.checkedItems.addAll(datas);
            }
        }

        public List<SignUserState> getSectionDatas() {
            return sectionDatas;
        }

        public void setmItemSelectChangedListener(ItemSelectChangedListener l) {
            mItemSelectChangedListener = l;
        }

        /**
         * Ticking adds every non-header row, greyed ones too, and getEditDatas filters those out
         * again; unticking falls back to just the greyed set.
         */
        public void onSelectAll(boolean flag) {
            checkedItems.clear();
            if (flag) {
                for (int i = 0; i < datas.size(); i++) {
                    if (!mListSectionPos.contains(i)) {
                        SignUserState item = datas.get(i);
                        checkedItems.add(item);
                    }
                }
            } else {
                checkedItems.addAll(sectionDatas);
            }
            notifyDataSetChanged();
        }

        /**
         * Built fresh on each call as checkedItems minus the greyed set, in tick order; its size
         * is the count shown in the bottom bar.
         */
        public List<SignUserState> getEditDatas() {
            List<SignUserState> list = new ArrayList<SignUserState>();
            for (int i = 0; i < checkedItems.size(); i++) {
                if (!sectionDatas.contains(checkedItems.get(i))) {
                    list.add(checkedItems.get(i));
                }
            }
            return list;
        }


        @Override
        protected int setFirstLayout() {
            return R.layout.item_in_or_out;
        }

        @Override
        protected int setSecondLayout() {
            return R.layout.pager_behavior_nav;
        }

        /** 获取当前position的section分组ID */
        @Override
        protected int getCurrentSectionPosition(int position) {
            // Stays 0 when no header matches, which pins the text of the first row.
            int sectionPosition = 0;

            // Takes the upper-case first letter of the row's spelling and returns the index of the
            // first entry whose name is exactly that letter, which is its header. For a row
            // spelled bai in A, an, B, bai, bo, this gives 2.
            String listChar = PinYinUtils.cn2Spell(mListItems.get(position).user.name).substring(0, 1).toUpperCase(Locale.getDefault()).toUpperCase();
            for (SignUserState person : mListItems) {
                if (person.user.name.equals(listChar)) {
                    sectionPosition = mListItems.indexOf(person);
                    break;
                }
            }
            return sectionPosition;
        }

        @Override
        public void configurePinnedHeader(View header, int position) {
            int currentSectionPosition = getCurrentSectionPosition(position);
            // The pinned header view must be a TextView for this cast to succeed.
            SignUserState item = getItem(currentSectionPosition);
            TextView textView = (TextView) header;
            textView.setText(item.user.name);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final SignUserState item) {
            // Type 0 is a pupil row; any other type is a header row that shows its letter in
            // row_title.
            if (getItemViewType(helper.getPosition()) == 0) {
                final CheckBox checkBox = helper.getView(R.id.checkbox_choose_name);
                helper.setText(R.id.textview_baby_name, item.user.name);
                View viewPublish = helper.getView(R.id.view_publish_line);
                // The divider under a pupil is hidden when the next row is a header (type 1), so
                // no line is drawn just above a header.
                if ((helper.getPosition() + 1) < datas.size() && 1 == getItemViewType(helper.getPosition() + 1)) {
                    viewPublish.setVisibility(View.INVISIBLE);
                } else {
                    viewPublish.setVisibility(View.VISIBLE);
                }
                checkBox.setVisibility(View.VISIBLE);
                // Only pupils outside the greyed set get a click handler; greyed rows get the grey
                // icon and are made unclickable.
                if (!sectionDatas.contains(item)) {
                    checkBox.setBackgroundResource(R.drawable.selector_circle);
                    helper.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The box still shows its state from before this click; the listener
                            // is called with that old state, but checkedItems is already
                            // updated when it counts.
                            if (checkBox.isChecked()) {
                                if (checkedItems.contains(item)) {
                                    checkedItems.remove(item);
                                } else {
                                    RLog.e(TAG, "error");
                                }
                            } else {
                                checkedItems.add(item);
                            }
                            if (mItemSelectChangedListener != null) {
                                mItemSelectChangedListener.onItemChanged(checkBox.isChecked());
                            }
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    });
                } else {
                    checkBox.setBackgroundResource(R.drawable.ic_choose_gray);
                    helper.getView(R.id.layout_root).setClickable(false);
                }
                // The box is always set from checkedItems, so a recycled row never keeps the tick
                // of the pupil it showed before.
                if (checkedItems.contains(item)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                helper.setText(R.id.row_title, item.user.name);
            }
        }
    }

    /**
     * Called from a pupil row's click handler after checkedItems has changed; the argument is the
     * box state from before the click.
     */
    interface ItemSelectChangedListener {
        void onItemChanged(boolean isChecked);
    }


    /**
     * With nothing picked, no dialog opens and listBabyTemp stays empty, so a later doCommit sends
     * nothing.
     */
    public void commit() {
        listBabyTemp.clear();
        listBabyTemp.addAll(adapter.getEditDatas());
        if (listBabyTemp.size() > 0) {
            String st;
            if (SignType.IN == signType) {
                st = "签到";
            } else {
                st = "签退";
            }
            // The title holds the action word for this sign type and the pupil count; the body
            // lists the names joined by the ideographic comma.
            String title = String.format("确认%s%d人", st, listBabyTemp.size());
            String info = "请确认宝贝名单，提交后不可更改：\n";
            for (int i = 0; i < listBabyTemp.size(); i++) {
                info += listBabyTemp.get(i).user.name + "、";
            }
            // listBabyTemp is non-empty here, so there is exactly one trailing separator to cut
            // off.
            info = info.substring(0, info.length() - 1);
            DialogUtils.getInstance()
                    .setTitle(title)
                    .setRequstCode(5)
                    .showConfirmDialog(parent.getSupportFragmentManager(), info);
        }

    }


    /**
     * IN offers every pupil and greys the present ones; OUT offers only the present pupils.
     */
    public enum SignType {
        IN,
        OUT
    }

    public void doCommit() {
        if (SignType.IN == signType) {
            // The analytics event is sent on every call, even when there is nothing to submit.
            UMengEvent.ATTENDANCE_COMMIT_SIGN_IN.sendEvent();
        } else {
            UMengEvent.ATTENDANCE_COMMIT_SIGN_OUT.sendEvent();
        }
        if (listBabyTemp != null && listBabyTemp.size() > 0) {
            List<Long> userIds = new ArrayList<Long>();
            for (int i = 0; i < listBabyTemp.size(); i++) {
                userIds.add(listBabyTemp.get(i).user.getUserId());
            }
            // The server-side enum is also named SignType, hence the full package path.
            com.qualatec.ybb.thrift.base.checkin.SignType type;
            if (SignType.OUT == signType) {
                type = com.qualatec.ybb.thrift.base.checkin.SignType.SIGN_OUT_BY_TEACHER;
            } else {
                type = com.qualatec.ybb.thrift.base.checkin.SignType.SIGN_IN_BY_TEACHER;
            }

            NetManager.getInstance().setSignState(new NetManager.Listener<SetSignStateRsp>() {
                @Override
                public void onResponse(SetSignStateRsp response) {
                    onSuccess();
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    onFail(msg, retCode);
                }

            }, userIds, type, parent.schoolId, parent.mClassId);
        }
    }


    public void onSuccess() {
        DialogUtils.getInstance().dismissProgressDialog();
        // The pupils just submitted join the greyed set, and reapplying that set also clears the
        // ticks. The counter is then reset and the activity is asked to request again.
        sectionListBaby.addAll(adapter.getSectionDatas());
        sectionListBaby.addAll(listBabyTemp);
        adapter.setSectionDatas(sectionListBaby);
        TextView textview = (TextView) viewSelectAll.findViewById(R.id.textview_come_count);
        textview.setText("0");
        parent.requestNet();
        ToastUtils.show(R.string.sign_ok);
    }


    /**
     * Ticks and listBabyTemp are left as they are, so the same pupils can be confirmed again.
     */
    public void onFail(String msg, int retCode) {
        DialogUtils.getInstance().dismissProgressDialog();
        ToastUtils.show(R.string.sign_fail);
    }
}
