/*
 * Shows one reading special: a header with cover, click count, book count and a download-all
 * button, above a list of its books. onInitData takes the special's id from a data URI query
 * parameter, or else from the intent extras, and finishes the activity if neither is present.
 * requestSpecialDetail loads books in batches of 50 and is called again when the list scrolls to
 * its end while the last response reports more. Each response appends to bookList, replaces the
 * header data and clears the pending request.
 */
package com.qualatec.cloudbaby_p.ui.happiness.special;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.ReadBookDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.AdapterBookList;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.common.read.ReadSpecial;
import com.qualatec.ybb.thrift.common.read.SpecialDetailReq;
import com.qualatec.ybb.thrift.common.read.SpecialDetailRsp;

import java.util.ArrayList;

public class ActivitySpecialDetail extends ActivityBase implements View.OnClickListener {
	public static final String PARAM_OBJ_T_SPECIAL = "special";
	public static final String PARAM_LONG_T_SPECIALID = "specialId";
	public static final String PARAM_INT_T_CLICKTOTAL = "clickTotal";
	public static final String PARAM_STR_T_SPECIALNAME = "specialName";
	public static final String PARAM_STR_T_COVERURL = "coverUrl";
	public static final String PARAM_INT_T_BOOKTOTAL = "bookTotal";
	/**
	 * Display mode passed to AdapterBookList for this screen.
	 */
	public static final int SHOWTYE_PLAYCOUNT = 1;

	private TextView tv_title;
	AdapterBookList adapter;
	private ListView lv_booklist;
	private View header;
	private TextView tv_playcount;
	private TextView tv_book_count;
	private TextView tv_all_download;
	private FitScaleNetWorkImageView iv_booklist_cover;

	/**
	 * Filled from the intent's data URI, or from the extras when no usable URI is given.
	 */
	long specialId = 0L;
	/**
	 * Incremented after each successful response; the next batch is selected by the previous
	 * response's context.
	 */
	int page = 1;

	@Override
	public void onInitView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_booklist = (ListView) findViewById(R.id.lv_booklist);
		lv_booklist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible and there are rows beyond the header. With
				// one header and 50 books, total is 51, so first 40 plus 11 visible triggers a
				// load. Repeated calls while a load is pending are absorbed by the req guard.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& (totalItemCount > lv_booklist.getHeaderViewsCount())
						&& specialDetailRsp.hasMore){
					requestSpecialDetail(specialId, page);
				}
			}
		});

		// Header is built and attached only once, before the adapter is set.
		if (header == null) {
			header = View.inflate(this, R.layout.header_booklist_detail, null);
			tv_playcount = (TextView) header.findViewById(R.id.tv_playcount);
			tv_book_count = (TextView) header.findViewById(R.id.tv_book_count);
			tv_all_download = (TextView) header.findViewById(R.id.tv_all_download);
			tv_all_download.setOnClickListener(this);
			iv_booklist_cover = (FitScaleNetWorkImageView) header.findViewById(R.id.iv_booklist_cover);
			lv_booklist.addHeaderView(header);
			lv_booklist.setHeaderDividersEnabled(false);
		}

		lv_booklist.setAdapter(adapter = new AdapterBookList(this, bookList, SHOWTYE_PLAYCOUNT));
		setViewData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows every time the activity returns to the foreground.
		adapter.notifyDataSetChanged();
	}

	private void setViewData() {
		// Dereferences special, so it must already be filled by the intent parsing.
		tv_playcount.setText("" + special.getClickTotal());
		ImageLoaderManager.displayImage(this, iv_booklist_cover, special.getCoverUrl(), -1);
	}

	private void refreshView() {
		tv_book_count.setText("" + specialDetailRsp.getBookTotal());
		tv_playcount.setText("" + special.getClickTotal());
		ImageLoaderManager.displayImage(this, iv_booklist_cover, special.getCoverUrl(), -1);
	}

	private ReadSpecial special;

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// The data URI is tried first; extras are used only when the URI yields no parsable id.
		if (getFromUri()) {
			//  从其他地方
			requestSpecialDetail(special.getSpecialId(), page);
		} else  if (getFromBundle()) {
			// 从上一级
			requestSpecialDetail(specialId = special.getSpecialId(), page);
		} else {
			finish();
		}
		// Shown after the request is sent; both response callbacks dismiss it.
		DialogUtils.getInstance().showProgressDialog("正在加载数据", getSupportFragmentManager());
	}

	/**
	 * 从上一级调过来
	 */
	private boolean getFromBundle() {
		Bundle mBundle = getIntent().getExtras();
		boolean result = false;
		{
			// Any extras count as success, even without a special id.
			if (mBundle != null) {
				// A serialized ReadSpecial is preferred; otherwise one is assembled from separate
				// extras.
				special = (ReadSpecial) getIntent().getExtras().getSerializable(PARAM_OBJ_T_SPECIAL);
				if (special == null) {
					special = new ReadSpecial();
					special.setSpecialId(getIntent().getExtras().getLong(PARAM_LONG_T_SPECIALID));
					special.setClickTotal(getIntent().getExtras().getInt(PARAM_INT_T_CLICKTOTAL));
					special.setSpecialName(getIntent().getExtras().getString(PARAM_STR_T_SPECIALNAME));
					special.setCoverUrl(getIntent().getExtras().getString(PARAM_STR_T_COVERURL));
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 从Uri参数取得专题
	 */
	private boolean getFromUri() {
		return !errorParams();
	}

	/**
	 * 从外面进来的
	 */
	private boolean errorParams() {
		boolean hasError = true;
		try {
			// Any failure here, whether there is no data URI, no parameter or a non-numeric value,
			// is caught and leaves hasError true.
			specialId = Long.parseLong(getIntent().getData().getQueryParameter(PARAM_LONG_T_SPECIALID));
			{
				special = new ReadSpecial();
				special.setSpecialId(specialId);
				hasError = false;
			}
		} catch (Exception e) {
		}
		return hasError;
	}

	private SpecialDetailReq req;
	private SpecialDetailRsp specialDetailRsp;

	private void requestSpecialDetail(long specialId, int page) {
		// req doubles as an in-flight flag: while a request is pending, new calls return without
		// sending, and both callbacks set it back to null.
		if (req == null) {
			req = new SpecialDetailReq();
			req.setSpecialId(specialId);
			if (specialDetailRsp != null){
				// Passes the previous response's context so the server returns the following
				// batch.
				req.setContext(specialDetailRsp.getContext());
			}
			req.setShowCount(50);
			ThriftRequest<SpecialDetailRsp> request = new ThriftRequest<SpecialDetailRsp>(req, new SimpleResponseAdapter<SpecialDetailRsp>() {
				@Override
				public void onResponse(ThriftRequest<SpecialDetailRsp> request, SpecialDetailRsp specialDetailRsp) {
					Logger.d("书单详情数据：" + new Gson().toJson(specialDetailRsp));
                    // Keeps the existing special when the response carries none.
                    special = (specialDetailRsp.getSpecial() == null ? special : specialDetailRsp.getSpecial());
					ActivitySpecialDetail.this.page ++;
					ActivitySpecialDetail.this.specialDetailRsp = specialDetailRsp;
					if (specialDetailRsp.isSetBookList()) {
						// Books are appended, so the list grows batch by batch.
						bookList.addAll(specialDetailRsp.getBookList());
					}
					adapter.notifyDataSetChanged();
					req = null;
					refreshView();
					DialogUtils.getInstance().dismissProgressDialog();
				}

				@Override
				public void onErrorResponse(String msg, int retCode) {
					req = null;
					DialogUtils.getInstance().dismissProgressDialog();
					ToastShow.ShowLongMessage(getString(R.string.error_datefaild), ActivitySpecialDetail.this);
				}
			}, new SimpleValidation());
			RequestUtil.sendRequest(request, this);
		}
	}

	private ArrayList<ReadBook> bookList = new ArrayList<ReadBook>();

	@Override
	public int getContentView() {
		return R.layout.activity_booklist_detail;
	}

	@Override
	public void onClick(View view) {
		//执行所有阅读书籍下载
		for(ReadBook book : bookList){
			// Books already recorded as read-download tasks are skipped, so tapping twice does not
			// queue them again.
			if(!DownloadBackUps.getInstance().contains("" + book.getBookId(), TDLType.TASK_READ)) {
				try {
					DownloadDecorate download = new ReadBookDecorate(book);
					DownloadItem item = DownloadItemFactory.createDLFromDecorate(download);
					DownloadManger.executeDownloadItem(item);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}
}
