/*
 * Shows the address book one group at a time. Group names and a map from group name to persons
 * come from PersonDao; the title shows the current group and, when there are several groups,
 * tapping it opens a menu to switch. mData, mListSectionPos and mIndexPreview are handed to the
 * pinned-header adapter and index bar in setListAdaptor, so refresh changes them in place and only
 * notifies the adapter. For teacher and school manager roles, refresh sorts people by pinyin and
 * inserts a letter header row per section; other roles see the group in stored order without
 * headers. checkConfigExist starts a configuration reload when no groups exist.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.PinYinUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.cloudbaby_common.data.PersonDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.cloudbaby_common.view.listfilter.IndexBarView;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.view.adapter.PinnedHeaderAdapter;
import com.qualatec.ybb.thrift.base.account.Role;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddressListActivity extends TitleActivity {
    private static final String           TAG           = AddressListActivity.class.getSimpleName();

    private AddressAdapter                mAdaptor;

    /**
     * Group name to the persons in that group. A group may have no entry, in which case nothing is
     * listed for it.
     */
    private Map<String, List<PersonBean>> mAllPersons;

    /**
     * Group names; the first one is shown when the screen opens.
     */
    private List<String> mAddressType;

    /**
     * Rows shown by the adapter: persons plus, for teacher and school manager roles, header rows
     * whose name is a single section letter.
     */
    private ArrayList<PersonBean>         mData;

    /**
     * Indexes of the header rows in mData; empty when no headers are inserted.
     */
    private ArrayList<Integer>            mListSectionPos;

    /**
     * Names parallel to mData, header letters included, used by the index bar; it stays empty for
     * roles without headers.
     */
    private ArrayList<String>             mIndexPreview;

    @ViewInject(R.id.list_address)
    private PinnedHeaderListView          mPinnedList;

    private IndexBarView                  mIndexBarView;

    @ViewInject(R.id.ll_address_isEmpty)
    private View                          emptyView;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mListSectionPos = new ArrayList<>();
        mData = new ArrayList<>();
        mIndexPreview = new ArrayList<>();
        mAddressType = PersonDao.getInstance().getAllGroup();
        mAllPersons = PersonDao.getInstance().queryAllToMap();
    }

    @Override
    public void onInitTitle() {
        setLeftBtn(R.drawable.ic_titlebar_back);
        // With no groups, the title falls back to the default text, the empty view is shown and
        // the title button is not enabled.
        if (mAddressType.isEmpty()) {
            setTitleText("通讯录");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            String groupType = mAddressType.get(0);
            // If the first group has no entry in the map, refresh is skipped and the list stays
            // empty.
            if (mAllPersons.containsKey(groupType)) {
                refresh(mAllPersons.get(groupType));
            }
            setTitleText(mAddressType.get(0));
            // The title becomes a menu button only when there is another group to switch to.
            if (mAddressType.size() > 1) {
                enableTitleBtn();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_address;
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        if (mAddressType.size() > 1) {
            PopMenuUtils.showListPopWindow(v, mAddressType, R.layout.item_behavior_check_title_pop_item,
                    new PopMenuUtils.PopWindowOnItemClickListener<String>() {

                        @Override
                        public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String groupName = mAddressType.get(position);
                            setTitleText(groupName);
                            List<PersonBean> personBeans = mAllPersons.get(groupName);
                            // A group without an entry is shown as an empty list instead of
                            // passing null to refresh.
                            refresh(personBeans != null ? personBeans : new ArrayList<PersonBean>());
                        }

                        @Override
                        public void convert(BaseAdapterHelper helper, String t) {
                            helper.setText(R.id.work_text, t);
                        }
                    });
        }
    }

    @Override
    public void onInitView() {
        setListAdaptor();
    }

    /**
     * Rebuilds the shared lists from persons and notifies mAdaptor, so it can run only after
     * setListAdaptor has created the adapter. All three lists are cleared first, so switching
     * groups never mixes rows.
     */
    public void refresh(List<PersonBean> persons) {
        mData.clear();
        mListSectionPos.clear();
        mIndexPreview.clear();
        mData.addAll(persons);
        int idTypes = AccountManager.getInstance().getCurrentRole();

        if (Role.Teacher.getValue() == idTypes || Role.SchoolManager.getValue() == idTypes) {
            // 先去排序显示
            Collections.sort(mData, new SortByFirstSpell());
            String prev_section = "";
            // length is taken before any header is inserted, so the loop visits each original
            // person once even though mData grows.
            int length = mData.size();
            // j 为已插入的分组标题数
            for (int i = 0, j = 0; i < length; i++) {
                // Since j headers sit before it, index i + j is the i-th person. Its section is
                // the first letter of the spelling of the name's first character, upper-cased.
                // Example with three people whose sections come out A, B, B: the rows become
                // header A, person 1, header B, person 2, person 3. mListSectionPos is then [0, 2]
                // and mIndexPreview lists the same five names.
                String current_section = PinYinUtils.cn2Spell(mData.get(i + j).name.substring(0, 1)).substring(0, 1)
                        .toUpperCase();
                mIndexPreview.add(mData.get(i + j).name);
                if (!prev_section.equals(current_section)) {
                    PersonBean person = new PersonBean();
                    person.name = current_section;
                    // A new section inserts the header just before the current person, at i + j.
                    // Its letter goes to the same place in mIndexPreview, so both lists stay
                    // aligned.
                    mData.add(i + j, person);
                    mListSectionPos.add(mData.indexOf(person));
                    mIndexPreview.add(i + j, person.name);
                    prev_section = current_section;
                    j++;
                }
            }
        }
        mAdaptor.notifyDataSetChanged();
    }

    /**
     * 设置list的适配器
     */
    private void setListAdaptor() {

        // The adapter and index bar get the very list objects that refresh fills later.
        mAdaptor = new AddressAdapter(this, mData, mListSectionPos);
        mPinnedList.setAdapter(mAdaptor);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinnedHeaderView = inflater.inflate(R.layout.pager_behavior_nav, mPinnedList, false);

        // 设置固定的头部
        mPinnedList.setPinnedHeaderView(pinnedHeaderView);
        mIndexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, mPinnedList, false);
        mIndexBarView.setData(mPinnedList, mIndexPreview, mListSectionPos);
        mPinnedList.setIndexBarView(mIndexBarView);
        View previewTextView = inflater.inflate(R.layout.indexbar_preview_view, mPinnedList, false);
        mPinnedList.setPreviewView(previewTextView);
        mPinnedList.setOnScrollListener(mAdaptor);
        mPinnedList.setDivider(null);
    }

    private class AddressAdapter extends PinnedHeaderAdapter<PersonBean> {

        public AddressAdapter(Context context, List<PersonBean> datas, ArrayList<Integer> listSectionPos) {
            super(context, datas, listSectionPos);
        }

        @Override
        protected int setFirstLayout() {
            return R.layout.item_address_list;
        }

        @Override
        protected int setSecondLayout() {
            return R.layout.pager_behavior_nav;
        }

        /**
         * Finds the header row for the section of the row at position. It computes that row's
         * letter, then returns the index of the first item whose name equals the letter. When
         * nothing matches, as in lists without headers, it returns 0.
         */
        @Override
        protected int getCurrentSectionPosition(int position) {
            String listChar = PinYinUtils.cn2Spell(mListItems.get(position).name).substring(0, 1)
                    .toUpperCase(Locale.getDefault()).toUpperCase();
            for (PersonBean person : mListItems) {
                if (person.name.equals(listChar)) {
                    return mListItems.indexOf(person);
                }
            }
            return 0;
        }

        /**
         * 设置title布局
         *
         * @param header
         * @param position
         */
        @Override
        public void configurePinnedHeader(View header, int position) {
            // The pinned header shows the name of the section's header row, which is the section
            // letter, or of item 0 when no header was found.
            final int currentSectionPosition = getCurrentSectionPosition(position);
            PersonBean item = getItem(currentSectionPosition);
            TextView title = (TextView) header;
            title.setText(item.name);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final PersonBean item) {
            // View type 0 is filled as a person row, with a tap that opens the contact card; any
            // other type is a header row showing its letter.
            if (getItemViewType(helper.getPosition()) == 0) {
                helper.setText(R.id.tv_address_name, item.name);
                // 监听事件处理，查看原型和触发对应动作
                helper.setOnClickListener(R.id.rl_address_name, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            // The numeric user id is turned into a string for the intent extra.
                            startDetail("" + item.userId);
                        }
                    }
                });
            } else {
                helper.setText(R.id.row_title, item.name);
            }
        }
    }

    /**
     * 跳转到通讯录详情
     *
     * @param userId
     */
    private void startDetail(String userId) {
        // Reports the analytics event, then opens the personal card with the id under
        // "personal_user_id".
        UMengEvent.USER_MAIN_ADDR_DETAIL.sendEvent();
        Intent intent = new Intent(AddressListActivity.this, PersonalCardActivity.class);
        intent.putExtra("personal_user_id", userId);
        startActivity(intent);
    }

    @Override
    public boolean checkConfigExist() {
        // Reports whether the address book configuration is present. With groups it returns true.
        // Otherwise it shows the empty view and a progress dialog, asks ConfigUpdateManager to
        // refresh, sets requestFresh and returns false.
        List<String> allGroups = PersonDao.getInstance().getAllGroup();
        if (Check.isEmpty(allGroups)) {
            emptyView.setVisibility(View.VISIBLE);
            DialogUtils.getInstance().showProgressDialog("正在加载配置......", getSupportFragmentManager());
            ConfigUpdateManager.getInstance().refresh("UpdateAddressBook", true, new IConfigUpdateCallback() {
                @Override
                public void onSuccess() {
                    DialogUtils.getInstance().dismissProgressDialog();
                    // On success, the flag is cleared, the empty view is hidden and the UI is
                    // rebuilt through refreshUI.
                    requestFresh = false;
                    emptyView.setVisibility(View.INVISIBLE);
                    refreshUI();
                }

                @Override
                public void onError() {
                    // On failure, only the title, back button and dialog are handled; the empty
                    // view stays visible.
                    setTitleText("通讯录");
                    setLeftBtn(R.drawable.ic_titlebar_back);
                    DialogUtils.getInstance().dismissProgressDialog();
                }
            });
            requestFresh = true;
            return false;
        }
        return true;
    }

    // 按拼音首字母排序
    private class SortByFirstSpell implements Comparator<PersonBean> {

        @SuppressWarnings("unchecked")
        private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);

        /**
         * Orders people by String.compareTo on the first-letter spellings of their names. Ties
         * keep their order because Collections.sort is stable.
         */
        public int compare(PersonBean o1, PersonBean o2) {
            return PinYinUtils.cn2FirstSpell(o1.name).compareTo(PinYinUtils.cn2FirstSpell(o2.name));
        }
    }
}
