/*
 * Shows study content for the date passed in the launching Intent's "date" extra. onInitView sends
 * one StudyContentReq with that date as the page context. The response's study list is appended to
 * studys and rendered as ViewCardRoot cards in a HeaderNavListVIew, whose floating header shows an
 * item's date. Pull and auto loading are off, so this request is the only data load. A progress
 * dialog covers it, and either callback dismisses it; errors appear in a prompt dialog.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardRoot;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyStudy;
import com.qualatec.ybb.thrift.family.coursecontent.StudyContentReq;
import com.qualatec.ybb.thrift.family.coursecontent.StudyContentRsp;

import java.util.ArrayList;
import java.util.List;

public class ActivityStudyContent extends ActivityBase{
	private ImageView iv_download;
	private HeaderNavListVIew lv_study_content;
	/**
	 * Backing list for the adapter, only ever appended to by the response listener.
	 */
	private ArrayList<FamilyStudy> studys = new ArrayList<FamilyStudy>();
	/**
	 * Holds the first response received; later responses do not replace it.
	 */
	private StudyContentRsp studyInfoListRsp;
	private boolean needAnimation = false;
	/**
	 * False while the list scrolls, true once it is idle; needInvalidata asks for a refresh when
	 * scrolling stops.
	 */
	private boolean canInvalidata = true;
	private boolean needInvalidata = false;
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return studys.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the FamilyStudy, so readers must index studys
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new card gets a ViewHolder stored in its tag; a recycled card reuses the one it
			// carries.
			if (convertView == null) {
				convertView = new ViewCardRoot(ActivityStudyContent.this,ActivityStudyContent.this);
				vh = new ViewHolder((ViewCardRoot)convertView);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}
	};
	private class ViewHolder{
		private ViewCardRoot view;
		private int position;
		ViewHolder(ViewCardRoot view){
			this.view = view;
		}
		
		/**
		 * Binds the card to studys[position] with no previous item. It then picks an animation by
		 * comparing position with the one this holder last showed. comparePosition is only logged.
		 */
		void refresh(int position){
			view.refresh(studys.get(position),null);
			int firstVisiblePosition = lv_study_content.getFirstVisiblePosition() - lv_study_content.getHeaderViewsCount();
			int lastVisiblePosition = lv_study_content.getLastVisiblePosition() - lv_study_content.getHeaderViewsCount();
			Logger.setLog(true);
			int comparePosition = firstVisiblePosition > lastVisiblePosition ? firstVisiblePosition : lastVisiblePosition;
			Logger.d("firstVisiblePosition = " + firstVisiblePosition + "  position = " + position + " lastVisiblePosition = " + lastVisiblePosition + " comparePosition = " + comparePosition);
			// The holder's position starts at 0, so the first bind never animates. Example: with
			// needAnimation set, a card last showing item 3 and rebound to item 4 slides up from
			// 200 px below over 300 ms. Rebinding it to item 2 clears any animation.
			if(this.position < position && needAnimation){
				TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
				anim.setDuration(300);
				view.setAnimation(anim);
			}else{
				view.clearAnimation();
			}
			this.position = position;
		}
	}
	SimpleResponseAdapter<StudyContentRsp> listener = new SimpleResponseAdapter<StudyContentRsp>() {
		
		@Override
		public void onResponse(ThriftRequest<StudyContentRsp> request, final StudyContentRsp studyContentRsp) {
			Logger.d("学习内容：" + new Gson().toJson(studyContentRsp));
			if(studyInfoListRsp == null){
				studyInfoListRsp = studyContentRsp;
			}
			List<FamilyStudy> list = studyContentRsp.getStudyList();
			// Items are appended, not replaced, so a second response would add to the rows already
			// shown.
			studys.addAll(list);
			adapter.notifyDataSetChanged();
			DialogUtils.getInstance().dismissProgressDialog();
		}
		
		@Override
		public void onErrorResponse(String msg, int retCode) {
			Logger.d("retCode = "+retCode+" msg = "+msg);
			DialogUtils.getInstance().dismissProgressDialog();
			DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(), msg);
		}
	};
	HeaderNavListVIew.IPopHeader mHeader = new HeaderNavListVIew.IPopHeader() {
		private TextView tv_current_date;
		@Override
		public View getPopHeaderView() {
			View view = View.inflate(ActivityStudyContent.this, R.layout.header_feeds, null);
			// tv_current_date is set only here, so refreshPopHeader relies on this view having
			// been created first.
			tv_current_date = (TextView) view.findViewById(R.id.tv_header);
			return view;
		}
		
		@Override
		public void refreshPopHeader(View v, int position) {
			// Position must lie in 0..studys.size()-1 for the lookup to succeed.
			tv_current_date.setText(studys.get(position).date);
			
		}
		
		@Override
		public boolean needShwoPopHeader(int position) {
			return true;
		}
	};
	
	@Override
	public void onInitView() {

		iv_download = (ImageView) findViewById(R.id.iv_download);
		iv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityStudyContent.this, ActivityDownloadManager.class));
			}
		});
		lv_study_content = (HeaderNavListVIew) findViewById(R.id.lv_study_content);
		// A transparent colour removes the selector highlight on pressed rows.
		lv_study_content.setSelector(new ColorDrawable(0));
		lv_study_content.setAdapter(adapter);
		lv_study_content.setPopHeader(mHeader);
		// Pull-to-load, auto-load and pull-to-refresh are all disabled. The listener below does
		// nothing in either callback.
		lv_study_content.setPullLoadEnable(false);
		lv_study_content.setAutoLoadEnable(false);
		lv_study_content.setPullRefreshEnable(false);
		lv_study_content.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		
		lv_study_content.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.e("scrollState = " + scrollState);
				// Any non-idle state, such as a touch scroll or a fling, blocks invalidation.
				// Returning to idle allows it again and notifies the adapter then if a refresh was
				// deferred through needInvalidata.
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					canInvalidata = false;
					
				}else{
					canInvalidata = true;
					if(needInvalidata){
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// getExtras() must be non-null, so the launching Intent has to carry extras. A missing
		// "date" becomes the string "null" after the concatenation below.
		final String date = getIntent().getExtras().getString("date");
		StudyContentReq req = new StudyContentReq();
		CommonPageContext pageContext = new CommonPageContext();
		pageContext.setMember(""+date);
		req.setContext(pageContext);
		// Sent once per onInitView. The progress dialog opened next is closed by either listener
		// callback.
		RequestUtil.sendRequest(new ThriftRequest(req, listener, new SimpleValidation()),ActivityStudyContent.this);
		DialogUtils.getInstance().showProgressDialog("正在加载数据...",getSupportFragmentManager());
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	@Override
	public int getContentView() {
		return R.layout.activity_study_content;
	}

}
