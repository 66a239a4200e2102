/*
 * Shows the signed-in parent's red-flower history. The header holds the child's name, the avatar
 * and the flower total. Rows are supplied by DataLoadHelper, which calls back this activity's
 * ILoadListener methods for cached-row counts, database paging, database writes and network
 * fetches. Each server response is resolved into week, day and flower records that share the datas
 * list with the adapter, and the flower total is stored per user in SharedPreferences. The base
 * class needs to call onInitData before onInitView, since the adapter is built there, and
 * onInitView before onInitTitle, since accountName is read there.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.CommonPageContextBean;
import com.qualatec.cloudbaby_common.data.bean.RedFlowerRecordBean;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_common.view.RichTextView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataLoadHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.iyaya.utils.TextSpanUtils;
import com.qualatec.iyaya.utils.TimeUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.comment.CommentV2;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordListAcivity extends TitleActivity implements DataLoadHelper.ILoadListener<RedFlowerRecordBean>{
	private static final String TAG = RecordListAcivity.class.getSimpleName();
	private BaseAdapter adapter;
	private DataLoadHelper helper;
	/**
	 * The list handed to both the adapter and DataLoadHelper at creation.
	 */
	private List<RedFlowerRecordBean> datas = new ArrayList<RedFlowerRecordBean>();
	/**
	 * Server paging context. It is restored from CommonPageContextBean at start, replaced by every
	 * response, and sent back only on load-more requests.
	 */
	private CommonPageContext context;
	private String accountName;
	@ViewInject(R.id.list_view_red_flower)
	private XListView mListview;
	@ViewInject(R.id.ll_record_isEmpty)
	private View emptyLayout;
	private CircleUrlImageView mHeadImage;
	private TextView textViewFlowerTotal;
	private TextView textViewName;
	/**
	 * Number of week records received so far; it is the starting index given to
	 * resolveIntoRedFlowerRecordBean. Example: a first page of 4 weeks sets it to 4, so the next
	 * page is numbered from 4. A refresh resets it to 0.
	 */
	private long weekIndex;//分页用
	private long flowerTotal;//红花总数
	/**
	 * Captured once when the activity is created. Every database query and write below is filtered
	 * by this id.
	 */
	private long userId = AccountManager.getInstance().getUserId();	

	@Override
	public int getContentView() {
		return R.layout.activity_record_list;
	}

	@Override
	public void onInitTitle() {
		setBackBtn();
		// Drops the nickname's last two characters: "ABCD" becomes "AB". Math.max keeps the end
		// index at zero or above, so a name shorter than two characters gives an empty string
		// before the suffix.
		setTitleText(accountName.substring(0, Math.max(0, accountName.length() - 2)) + "的在园表现");
	}

	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {

	}

	@Override
	public void onInitView() {
		super.onInitView();
		// Must be set before createHeaderView, which truncates it the same way.
		accountName = AccountManager.getInstance().getNickName();
		mListview.addHeaderView(createHeaderView());
		mListview.setAdapter(adapter);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		if(mListview != null) {
			// Starts the first load at once, then clears any pending performance notice count.
			mListview.postAutoRefresh();
			if(MessageCommon.hasNewMessageCount("PerformancePlugin")){
				MessageCommon.clearNoticeCount("PerformancePlugin");
			}
		}
		updateRedFlowers();
	}
	
	private void updateRedFlowers(){
	}

	@Override
	public void onInitData(Bundle extras) {
		super.onInitData(extras);
		CommonPageContextBean contextBean = CommonPageContextBean.restorePageContext("homework", AccountManager.getInstance().getUserId());
		if(contextBean != null) {
			context = contextBean.context;
		}
		
		// Rows are bound by type. Week rows show a label and a weekly total, day rows show a
		// weekday, and flower rows show count, words and comments.
		adapter = new QuickAdapter<RedFlowerRecordBean>(this, R.layout.item_record_list,datas){
				
			@Override
			protected void convert(BaseAdapterHelper helper,
					RedFlowerRecordBean item) {
				View itemWeek = helper.getView(R.id.layout_item_week);
				View itemDay = helper.getView(R.id.layout_item_day);
				View itemFlower = helper.getView(R.id.layout_item_flower);
				View layoutComment = helper.getView(R.id.layout_reply_ll);
				LinearLayout replyLayout = helper.getView(R.id.classGroup_ll_chat);
				View btn_week = helper.getView(R.id.button_week_list);
				
				// Rows are recycled, so every section is hidden first and only the one matching
				// the record's type is shown again.
				itemWeek.setVisibility(View.GONE);
				itemDay.setVisibility(View.GONE);
				itemFlower.setVisibility(View.GONE);
				layoutComment.setVisibility(View.GONE);
				if(RedFlowerRecordBean.RedFlowerType.Week == item.type) {
					itemWeek.setVisibility(View.VISIBLE);
					// The week index rides on the button as a tag, so the listener opens the
					// ranking for this row's week even after the view is reused.
					btn_week.setTag(item.weekIndex);
					btn_week.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UMengEvent.PERFORMANCE_LIST_PARENT.sendEvent();
							jumpToWeekTop((Long)v.getTag());
						}
					});
					
					TextView textViewLeft = helper.getView(R.id.textview_left);
					TextView textViewWeek = helper.getView(R.id.textview_week);
					TextView textViewWeekList = helper.getView(R.id.textview_week_list);
					Button buttonWeekList = helper.getView(R.id.button_week_list);
					// A week row defaults to the label "本周" with the static text showing. Only
					// when both dates are positive and the start falls outside the current week
					// does the ranking button appear and the label become a date range. Example: a
					// week from 3 to 9 March formats the months and days 3, 3, 3 and 9; the +1 is
					// needed because Calendar.MONTH counts from 0.
					buttonWeekList.setVisibility(View.INVISIBLE);
					textViewWeekList.setVisibility(View.VISIBLE);
					String strLeft = "本周";
					if(0 < item.endDate && 0 < item.startDate) {
						if(!TimeUtils.isRangeOfWeek(item.startDate)) {
							buttonWeekList.setVisibility(View.VISIBLE);
							textViewWeekList.setVisibility(View.INVISIBLE);
							Calendar start = Calendar.getInstance();
							start.setTimeInMillis(item.startDate);
							Calendar end = Calendar.getInstance();
							end.setTimeInMillis(item.endDate);
							strLeft = String.format("%s月%s日-%s月%s日", 
									TimeUtils.formatTime(start.get(Calendar.MONTH) + 1),
									TimeUtils.formatTime(start.get(Calendar.DAY_OF_MONTH)),
									TimeUtils.formatTime(end.get(Calendar.MONTH) + 1),
									TimeUtils.formatTime(end.get(Calendar.DAY_OF_MONTH)));
						}
					} 
					
					textViewLeft.setText(strLeft);
					textViewWeek.setText(String.format("累积%d朵", item.count));
				} else if(RedFlowerRecordBean.RedFlowerType.Day == item.type) {
					itemDay.setVisibility(View.VISIBLE);
					TextView textViewWeekIndex = helper.getView(R.id.textview_week_index);
					// The weekday label is shown only for a positive start time, taken from
					// Calendar.DAY_OF_WEEK.
					if(0 < item.startDate) {
						textViewWeekIndex.setVisibility(View.VISIBLE);
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(item.startDate);
						textViewWeekIndex.setText(String.format("%s", 
								TimeUtils.formatDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))));
					} else {
						textViewWeekIndex.setVisibility(View.GONE);
					}
				} else if(RedFlowerRecordBean.RedFlowerType.Flower == item.type) {
					itemFlower.setVisibility(View.VISIBLE);
					TextView textViewFlower = helper.getView(R.id.textview_flower);
					textViewFlower.setText(String.format("%d朵    %s", item.count, item.words));
					// Comment views from an earlier binding are removed before this record's
					// comments are added.
					replyLayout.removeAllViews();
					
					if(item.commentaries != null && item.commentaries.size() > 0){
						layoutComment.setVisibility(View.VISIBLE);
						setCommentContent(replyLayout,item);//添加评论
					}else{
						layoutComment.setVisibility(View.GONE);
					}
				}
				
			}
			
		};
		
		// The helper receives this activity as its ILoadListener along with the list, adapter and
		// backing data, and drives loading through the callbacks below.
		helper = new DataLoadHelper<RedFlowerRecordBean>(this, mListview,adapter,datas);
	}
		
	private View createHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.view_record_list_header, null);
		textViewFlowerTotal = (TextView)view.findViewById(R.id.textview_desc);
		textViewName = (TextView)view.findViewById(R.id.textview_name);
		textViewName.setText(accountName.substring(0, Math.max(0, accountName.length() - 2)));
		mHeadImage = (CircleUrlImageView)view.findViewById(R.id.imageview_head);
		mHeadImage.setUrl(AccountManager.getInstance().getAvatarUrl());
		// Needs textViewFlowerTotal, so it runs only after the header views are found. It shows
		// the saved total until the network replies.
		getFlowerTotal();
		return view;
	}

	@Override
	public int CountOfDB() {
		int count = 0;
		try {
			// Counts cached rows for this user. On SQLException the count falls back to 0.
			count = DatabaseHelper.getHelper().getRedFlowerRecordDao().queryForEq("userId", userId).size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public List getItemsFromDB(long index, long limit) {
		List<RedFlowerRecordBean> records = null;
		try {
			// Pages the user's cached rows by ascending id, so index and limit act as offset and
			// page size. On SQLException the result is null.
			records = DatabaseHelper.getHelper().getRedFlowerRecordDao().queryBuilder()
					.orderBy("id", true).offset(index).limit(limit).where().eq("userId", userId).query();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return records;
	}
	
	@Override
	public void getItemsFromNet(DataLoadHelper.ILoadNetListener listener,
			boolean isRefresh) {
		//UMengReport
		if(isRefresh) {
			UMengEvent.PERFORMANCE_REFRESH.sendEvent();
			weekIndex = 0;
		}
		NetManager.getInstance().getFlowerListByParent(new NetManager.Listener<RedfListByParentRsp>(){

			@Override
			public void onResponse(RedfListByParentRsp parentRsp) {
				flowerTotal = parentRsp.total;
				context = parentRsp.context;
				boolean isMore = false;
				// The server marks more pages with the int 1; any other value means no more.
				if (1 == parentRsp.isMore) isMore = true;
				
				CommonPageContextBean.savePageContext("flowerList", context);
				//更新数据
				datas= RedFlowerRecordBean.resolveIntoRedFlowerRecordBean(parentRsp.weekRecordList,userId, weekIndex);
						
				// Advances by the number of week records in this page, whatever resolve produced.
				weekIndex += parentRsp.weekRecordList.size();
				
				// A page that resolves to no records is reported as an error rather than as an
				// empty success.
				if(datas != null && datas.size() > 0){
					listener.onGetItems(datas, isMore);
					DataModel.getInstance().clearPluginCount("PerformancePlugin");
					EventBus.getDefault().post(new EventPush("plugin", null));
				}else{
					listener.onError();
				}
				
				// The total is saved and shown whether or not this page had records.
				saveFlowerTotal(flowerTotal);
				textViewFlowerTotal.setText(String.format("红花总数: %d朵", flowerTotal));
			}

			@Override
			public void onErrorResponse(String msg, int code) {
				listener.onError();				
			}
		}, isRefresh?null:context);

	}

	@Override
	public void replaceItemsToDB(List<RedFlowerRecordBean> items) {
		Dao<RedFlowerRecordBean, Long> dao;
		try {
			dao = DatabaseHelper.getHelper().getRedFlowerRecordDao();
			//清除指定用户的数据，添加新数据
			dao.delete(dao.queryForEq("userId", userId));
			addItemsToDB(items);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addItemsToDB(final List<RedFlowerRecordBean> moreItems) {
		try {
			// All createOrUpdate calls run in one DAO batch. Any exception is printed and the rest
			// of the batch is not reported.
			DatabaseHelper.getHelper().getRedFlowerRecordDao().callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for(RedFlowerRecordBean item : moreItems) {
						DatabaseHelper.getHelper().getRedFlowerRecordDao().createOrUpdate(item);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 保存红花总数
	 */
	private void saveFlowerTotal(long total){
		// Stored under a key that includes the user id, so each account keeps its own total.
		SharedPreferencesUtils.setParam(this, "flowertotal_"+AccountManager.getInstance().getUserId(), total);
	}
	
	/**
	 * 获取红花总数
	 */
	private void getFlowerTotal(){
		// The default 0L keeps the Long cast valid when nothing has been saved yet.
		flowerTotal = (Long)SharedPreferencesUtils.getParam(this, "flowertotal_"+AccountManager.getInstance().getUserId(), 0L);
		textViewFlowerTotal.setText(String.format("红花总数: %d朵", flowerTotal));
	}
	
	private void jumpToWeekTop(long weekIndex) {
		Intent intent = new Intent(this,WeekFlowerRankActivity.class);
		intent.putExtra("URL", "http://h5.app.example/index.html");
		intent.putExtra("TITLE", "周红花榜");
		// Passes the first id from ClassInfoDao, so the class list must not be empty. The
		// Serializable cast selects that putExtra overload.
		intent.putExtra("classId", (Serializable) ClassInfoDao.getInstance().getClassesId().get(0));
		intent.putExtra("weekIndex", weekIndex);
		startActivity(intent);
	}
	
	/**
	 * 添加评论
	 */
	private RichTextView createCommentView(CommentV2 replyContent){
		// Inflates the reply item layout only to extract its RichTextView, then restyles it for
		// this list.
		RichTextView richItem = (RichTextView) View.inflate(this, R.layout.fragment_class_feed_reply_item, null).findViewById(R.id.fragment_class_group_item_itv);
		richItem.setTextColor(getResources().getColor(R.color.grey));
		richItem.setPadding(0, 0, 0, 0);
		// The text reads as a clickable commenter name, a cyan ": " and then the comment text with
		// a trailing space. Web links are then made underline-free.
		SpannableStringBuilder commentContent = new SpannableStringBuilder(TextSpanUtils.setFeedLikeMemberClickSpan(this,replyContent.user.name, replyContent.user.userId));
		commentContent.append(formatText(": "));
		commentContent.append(replyContent.content.text+" ");
		richItem.setGravity(Gravity.CENTER_VERTICAL);
		richItem.setText(commentContent);
		TextSpanUtils.setNoUnderLineWebLinks(richItem);
		return richItem;
	}
	
	private SpannableStringBuilder formatText(String str){
		SpannableStringBuilder text = new SpannableStringBuilder(str);
		text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.classGroup_tv_cyan)), 0, text.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
	
	/**
	 * 设置评论内容
	 */
	private void setCommentContent(LinearLayout replyLayout,RedFlowerRecordBean recordBean) {
		// Adds one view per comment in list order. Each view is tagged with its CommentV2.
		for (int x = 0; x < recordBean.commentaries.size(); x++) {
			CommentV2 replyContent = recordBean.commentaries.get(x);
			RichTextView tempCommentView = createCommentView(replyContent);
			tempCommentView.setTag(replyContent);
			replyLayout.addView(tempCommentView);
		}
	}
}
