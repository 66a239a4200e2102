/*
 * Shows the helper's notices in a pull-to-refresh list with a pop-up header. A refresh always asks
 * for page "1", and load-more sends back the page marker from the last response. Each response
 * either replaces or extends notices, then sets load-more and the empty image. The req field
 * guards against overlapping calls: requestYBBAssists does nothing while it is non-null, and both
 * response callbacks reset it. On a first-page response the unread helper count is cleared and the
 * newest notice is stored as the last helper message. A row shows its date only when the date
 * differs from the previous row's.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.manager.LastMessageCountManager;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.family.myspace.FamilyHelperNotice;
import com.qualatec.ybb.thrift.family.myspace.GetHelperNoticeListReq;
import com.qualatec.ybb.thrift.family.myspace.GetHelperNoticeListRsp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h1>云宝贝助手消息界面</h1><p/>
 * <b>云宝贝助手消息界面 <b/>
 */
public class ActivityYbbAssist extends ActivityBase {
	private HeaderNavListVIew lv_assist_msg;
	private ImageView emptyView;
	/**
	 * Backs the adapter. A first-page response clears it and every response appends to it.
	 */
	private List<FamilyHelperNotice> notices=new ArrayList<FamilyHelperNotice>();
	/**
	 * Non-null while a request is in flight, so refresh or load-more calls made meanwhile are
	 * dropped.
	 */
	private GetHelperNoticeListReq req;
	/**
	 * The page marker for the next request, replaced by the server's context on each successful
	 * response.
	 */
	private CommonPageContext pageContext;
	
	BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the notice.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			if(convertView==null){
				convertView=View.inflate(ActivityYbbAssist.this, R.layout.ybb_assist_item, null);
				vh=new ViewHolder(convertView);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}
		
	};
	
	@Override
	public void onInitView() {
		lv_assist_msg=(HeaderNavListVIew)findViewById(R.id.lv_assist_msg);
		emptyView=(ImageView)findViewById(R.id.empty_view);
		lv_assist_msg.setAdapter(adapter);
		// Load-more stays off until a response reports more pages.
		lv_assist_msg.setPullLoadEnable(false);
		lv_assist_msg.setPopHeader(mHeader);
		lv_assist_msg.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				requestYBBAssists("1");//刷新永远都是第一页
			}
			
			@Override
			public void onLoadMore() {
				// pageContext is null before the first response. It holds whatever page marker the
				// server returned last.
				if(pageContext!=null){
					requestYBBAssists(pageContext.getMember());
				}
			}
		});
		// Posting defers the first automatic refresh by 100 ms, until after onInitView has
		// returned.
		lv_assist_msg.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 自动刷新
				lv_assist_msg.autoRefresh();
			}
		}, 100);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		new CommonTitleBar(this, "云宝贝助手");
	}
	private void requestYBBAssists(String page){
		if(req==null){
			pageContext=new CommonPageContext();
			// A new context holding the requested page is made for each request, so the response
			// handler can tell which page it answers.
			pageContext.setMember(page+"");
			req=new GetHelperNoticeListReq();
			// Asks for 20 notices per page.
			req.setShowCount(20);
			req.setContext(pageContext);
			RequestUtil.sendRequest(new ThriftRequest(req, new SimpleResponseAdapter<GetHelperNoticeListRsp>() {

				@Override
				public void onResponse(com.qualatec.net.ThriftRequest request, GetHelperNoticeListRsp rsp) {
					// No other request can replace pageContext while req is set, so here it still
					// holds the requested page, and "1" means this is a refresh.
					if(pageContext.getMember().equals("1")){
						LastMessageCountManager.cleanCount(LastMessageCountManager.LastCountType.Type_Helper);
						notices.clear();
						saveLastNoticeHelper(rsp);
					}
					// Taking the server's context means the next load-more sends the server's
					// marker.
					pageContext=rsp.getContext();
					notices.addAll(rsp.getHelperNoticeList());
					adapter.notifyDataSetChanged();
					lv_assist_msg.postStopRefresh();
					if(rsp.isHasMore()){
						lv_assist_msg.setPullLoadEnable(true);
					}else{
						lv_assist_msg.setPullLoadEnable(false);
					}
					// Empty-view visibility follows the size of the total list.
					if(notices.size()>0){
						emptyView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.VISIBLE);
					}
					// Clearing req lets the next refresh or load-more go out. Without it, no later
					// request would be sent.
					req=null;
				}

				@Override
				public void onErrorResponse(String msg, int retCode) {
					lv_assist_msg.postStopRefresh();
					// On error the list is kept, but pageContext already holds the requested page.
					// A failed load-more for "2" therefore makes the next load-more ask for "2"
					// again.
					req=null;
				}
			}, new SimpleValidation()), this);
		}
		
	}
	
	//存最新的助手消息
	private void saveLastNoticeHelper(GetHelperNoticeListRsp rsp){
		// Only a non-empty first page is saved, and its first entry is the one stored.
		if(rsp.getHelperNoticeListSize()>0){
			FamilyHelperNotice notice=rsp.getHelperNoticeList().get(0);
			// If parsing fails, the stored time stays 0.
			Long tempTime=0l;
			try {
				SimpleDateFormat formater=new SimpleDateFormat("yyyy年MM月dd日");
				// At most the first 12 characters are parsed against the "yyyy年MM月dd日" pattern. The
				// stored time is midnight of that day in the default time zone.
				Date date = formater.parse(notice.getDate().substring(0, Math.min(12, notice.getDate().length())));
				tempTime = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Count count=new Count();
			count.setContent(notice.getContent());
			count.setMsgId(notice.getHelperNoticeId());
			count.setUserName(notice.getTitle());
			count.setTime(tempTime);
			count.setValue("0");
			LastMessageCountManager.saveLastCount(LastMessageCountManager.LastCountType.Type_Helper, count);
		}
	}
	
	private String convertDate(String date){
		// Turns "a-b-c" into "a年b月c日". Input with fewer than three dash-separated parts throws
		// ArrayIndexOutOfBoundsException.
		String[] strings = date.split("-");
		StringBuilder sb =new StringBuilder();
		sb.append(strings[0]).append("年").append(strings[1]).append("月").append(strings[2]).append("日");
		return sb.toString();
	}
	
	HeaderNavListVIew.IPopHeader mHeader=new HeaderNavListVIew.IPopHeader() {
		
		@Override
		public View getPopHeaderView() {
			View  view = View.inflate(ActivityYbbAssist.this, R.layout.learned_date_header, null);
			// refreshPopHeader writes to this view, so getPopHeaderView must have run first.
			tv_current_date = (TextView) view.findViewById(R.id.tv_header);
			return view;
		}

		@Override
		public void refreshPopHeader(View v, int position) {
			tv_current_date.setText("");
		}

		private TextView tv_current_date;

		@Override
		public boolean needShwoPopHeader(int position) {
			// The pop-up header is shown for every position.
			return true;
		}
	};
	/**
	 * Caches one row's views and binds a notice from the outer notices list into them.
	 */
	class ViewHolder{
		private View view;
		private TextView tv_nodate,tv_date,tv_title,tv_message;
		private int position;
		
		ViewHolder(View view){
			this.view=view;
			tv_nodate=(TextView)view.findViewById(R.id.tv_nodate);
			tv_date=(TextView)view.findViewById(R.id.tv_date);
			tv_title=(TextView)view.findViewById(R.id.tv_title);
			tv_message=(TextView)view.findViewById(R.id.tv_message);
		}
		
		private void refresh(int position){
			FamilyHelperNotice notice = notices.get(position);
			this.position=position;
			tv_title.setText(notice.getTitle());
			tv_message.setText(notice.getContent());
			// Header rows are subtracted so the value compares with data positions. If the first
			// visible data row is 3, binding row 5 slides it up 200 px over 300 ms, while binding
			// row 3 clears any animation.
			int firstVisiblePosition = lv_assist_msg.getFirstVisiblePosition()-lv_assist_msg.getHeaderViewsCount();
			if(firstVisiblePosition<position){
				TranslateAnimation anim = new TranslateAnimation(0, 0,200, 0);
				anim.setDuration(300);
				view.setAnimation(anim);
			}else{
				view.clearAnimation();
			}
			String date = notice.getDate();
			tv_date.setText(date);
			// A row whose date equals the previous notice's date hides the date and shows
			// tv_nodate instead. Row 0 always shows its date.
			if(position>0){
				FamilyHelperNotice preNotice = notices.get(position-1);
				if(date.equals(preNotice.getDate()) ){
					tv_date.setVisibility(View.GONE);
					tv_nodate.setVisibility(View.VISIBLE);
				}else{
					tv_date.setVisibility(View.VISIBLE);
					tv_nodate.setVisibility(View.GONE);
				}
			}else{
				tv_date.setVisibility(View.VISIBLE);
				tv_nodate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_ybb_assist;
	}

}
