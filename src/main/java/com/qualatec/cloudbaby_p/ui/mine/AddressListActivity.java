/*
 * Shows the contact groups held by PersonDao and lists the people of one group, opening with the
 * first group and switching through a title popup when there are several. For teachers and school
 * managers, refresh sorts the people by the initial of their name's spelling and inserts a header
 * row before each new initial. mData, mListSectionPos and mIndexPreview are created once and
 * shared by reference with the adapter and index bar, so refresh refills them in place. Tapping a
 * person opens their personal card. When no groups exist yet, checkConfigExist shows the empty
 * view and asks for an address book config refresh.
 */
package com.qualatec.cloudbaby_p.ui.mine;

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
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.ConfigUpdateManager;
import com.qualatec.cloudbaby_common.account.config.IConfigUpdateCallback;
import com.qualatec.cloudbaby_common.data.PersonDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.iyaya.view.adapter.PinnedHeaderAdapter;
import com.qualatec.cloudbaby_common.view.listfilter.IndexBarView;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;
import com.qualatec.ybb.thrift.base.account.Role;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddressListActivity extends TitleActivity {

	private static final String TAG = AddressListActivity.class.getSimpleName();

	@ViewInject(R.id.list_address)
	private PinnedHeaderListView mPinnedList;

	@ViewInject(R.id.ll_address_isEmpty)
	private View emptyView;

	private AddressAdapter mAdaptor;

	private ArrayList<PersonBean> mData;

	/**
	 * Kept parallel to mData: a header letter at each header position and a person's name at each
	 * person position.
	 */
	private ArrayList<String> mIndexPreview;
	/**
	 * Positions in mData where header rows sit, read by the adapter and the index bar.
	 */
	private ArrayList<Integer> mListSectionPos;
	private IndexBarView mIndexBarView;
	private List<String> mAddressType;
	private Map<String, List<PersonBean>> mAllPersons;

	@Override
	public void onInitData(Bundle savedInstanceState) {
		mListSectionPos = new ArrayList<Integer>();
		mData = new ArrayList<PersonBean>();
		mIndexPreview = new ArrayList<String>();
		mAddressType = PersonDao.getInstance().getAllGroup();
		mAllPersons = PersonDao.getInstance().queryAllToMap();
	}

	@Override
	public void onInitTitle() {
		setLeftBtn(R.drawable.ic_titlebar_back);
		// Reads mAddressType, so onInitData must have run first; the refresh below also needs
		// mAdaptor from onInitView.
		if (mAddressType.isEmpty()) {
			setTitleText("通讯录");
			emptyView.setVisibility(View.VISIBLE);
		} else {
			String groupType = mAddressType.get(0);
			if(mAllPersons.containsKey(groupType)){
				refresh(mAllPersons.get(groupType));
			}
			setTitleText(mAddressType.get(0));
			// The title acts as a group switcher only when there is more than one group.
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
	public void onTitleClick(View view) {
		super.onTitleClick(view);
		if (mAddressType.size() > 1) {
			PopMenuUtils.showListPopWindow(view, mAddressType, R.layout.item_behavior_check_title_pop_item,
					new PopMenuUtils.PopWindowOnItemClickListener<String>() {
						@Override
						public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
							String groupName = mAddressType.get(position);
							setTitleText(groupName);
							List<PersonBean> personBeans = mAllPersons.get(groupName);
							// A group with no people clears the list instead of leaving the
							// previous group's rows.
							refresh(personBeans != null ? personBeans : new ArrayList<PersonBean>());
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

		setListAdaptor();
	}

	/**
	 * Refills the shared lists in place; assigning new lists would leave the adapter and index bar
	 * on the old ones.
	 */
	public void refresh(List<PersonBean> persons) {
		mData.clear();
		mListSectionPos.clear();
		mIndexPreview.clear();
		mData.addAll(persons);
		int idTypes = AccountManager.getInstance().getCurrentRole();
		// Other roles get the people in stored order, with no headers and an empty section list.
		if (Role.Teacher.getValue() == (idTypes)
				|| Role.SchoolManager.getValue() == (idTypes)) {
			Collections.sort(mData, new SortByFirstSpell());
			String prev_section = "";
			int length = mData.size();
			int insert = 0;
			String current_section;
			// Loops over the original person count while insert counts the headers added so far,
			// so i + insert always points at the next person. Example with sorted names Li, Liu,
			// Wang: Li gives header L at 0, Liu shares L, Wang gives header W at 3, so mData
			// becomes L, Li, Liu, W, Wang and the section positions are 0 and 3.
			for (int i = 0; i < length; i++) {
				{
					current_section = PinYinUtils.cn2Spell(mData.get(i + insert).name.substring(0, 1)).substring(0, 1)
							.toUpperCase();
				}

				// The name is appended first; when a header is needed it is then inserted at the
				// same index, ahead of the name, so the preview list lines up with mData.
				mIndexPreview.add(mData.get(i + insert).name);
				if (!prev_section.equals(current_section)) {
					{
						PersonBean person = new PersonBean();
						person.name = current_section;
						mData.add(i + insert, person);
						mListSectionPos.add(mData.indexOf(person));
						mIndexPreview.add(i + insert, person.name);
						prev_section = current_section;
						insert++;
					}
				}
			}
		}
		mAdaptor.notifyDataSetChanged();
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

		@Override
		protected int getCurrentSectionPosition(int position) {
			// Works out the row's initial the same way refresh does, then returns the index of the
			// first row whose name equals that letter, or 0 if none matches.
			String listChar = PinYinUtils.cn2Spell(mListItems.get(position).name).substring(0, 1)
					.toUpperCase(Locale.getDefault()).toUpperCase();
			for (PersonBean person : mListItems) {
				if (person.name.equals(listChar)) {
					return mListItems.indexOf(person);
				}
			}
			return 0;
		}

		@Override
		public void configurePinnedHeader(View header, int position) {
			int currentSectionPosition = getCurrentSectionPosition(position);
			PersonBean item = getItem(currentSectionPosition);
			TextView title = (TextView) header;
			title.setText(item.name);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, final PersonBean item) {
			// View type 0 rows show a name and open the personal card on tap; other rows show only
			// their header letter.
			if (getItemViewType(helper.getPosition()) == 0) {
				helper.setText(R.id.tv_address_name, item.name);

				helper.setOnClickListener(R.id.rl_address_name, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item != null) {
							startDetail(item.userId + "");
						}
					}
				});
			} else {
				helper.setText(R.id.row_title, item.name);
			}
		}
	}

	private void setListAdaptor() {
		// The adapter gets mData and mListSectionPos themselves, which is why refresh edits these
		// lists rather than replacing them.
		mAdaptor = new AddressAdapter(this, mData, mListSectionPos);
		mPinnedList.setAdapter(mAdaptor);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pinnedHeaderView = inflater.inflate(R.layout.pager_behavior_nav, mPinnedList, false);
		mPinnedList.setPinnedHeaderView(pinnedHeaderView);
		mIndexBarView = (IndexBarView) inflater.inflate(R.layout.indexbar_view, mPinnedList, false);
		// The index bar gets the same preview and section lists, so it follows every refresh.
		mIndexBarView.setData(mPinnedList, mIndexPreview, mListSectionPos);
		mPinnedList.setIndexBarView(mIndexBarView);
		View previewTextView = inflater.inflate(R.layout.indexbar_preview_view, mPinnedList, false);
		mPinnedList.setPreviewView(previewTextView);
		// The adapter also listens to scrolling so the pinned header can follow the list.
		mPinnedList.setOnScrollListener(mAdaptor);
		mPinnedList.setDivider(null);
	}

	private class SortByFirstSpell implements Comparator<PersonBean> {
		private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);

		public int compare(PersonBean object1, PersonBean object2) {
			// Orders people by the string compare of their name's first-spell output.
			return PinYinUtils.cn2FirstSpell(object1.name).compareTo(PinYinUtils.cn2FirstSpell(object2.name));
		}
	}

	private void startDetail(String userId) {
		// Sends the analytics event before the card screen opens.
		UMengEvent.USER_MAIN_ADDR_DETAIL.sendEvent();
		Intent intent = new Intent(this, PersonalCardActivity.class);
		intent.putExtra("personal_user_id", userId);
		startActivity(intent);
	}

	@Override
	public boolean checkConfigExist() {
		boolean result = false;
		List<String> allGroups = PersonDao.getInstance().getAllGroup();
		// With no groups stored, the method returns false and starts a config refresh; once groups
		// exist it returns true and does nothing else.
		if (Check.isEmpty(allGroups)) {
			emptyView.setVisibility(View.VISIBLE);
			DialogUtils.getInstance().showProgressDialog("正在加载配置......", getSupportFragmentManager());
			ConfigUpdateManager.getInstance()
					.refresh("UpdateAddressBook", true, new IConfigUpdateCallback() {
						@Override
						public void onSuccess() {
							//更新成功,刷新列表
							DialogUtils.getInstance().dismissProgressDialog();
							// Clears requestFresh, which is set once the refresh request has been
							// issued, then hides the empty view and rebuilds the screen.
							requestFresh = false;
							emptyView.setVisibility(View.INVISIBLE);
							refreshUI();
						}

						@Override
						public void onError() {
							// On failure the title is set back to the plain address book text with
							// a back button, leaving the empty view showing.
							setTitleText("通讯录");
							setLeftBtn(R.drawable.ic_titlebar_back);
							DialogUtils.getInstance().dismissProgressDialog();
						}
					});
			requestFresh = true;
		} else {
			result = true;
		}

		return result;
	}
}
