package com.qualatec.cloudbaby_p.ui.happiness;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.google.gson.Gson;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardReads;
import com.qualatec.cloudbaby_p.ui.view.FillFitGridView;
import com.qualatec.cloudbaby_p.ui.view.FitScaleNetWorkImageView;
import com.qualatec.cloudbaby_p.ui.view.download.DetailDownloadView;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.read.BookDetailReq;
import com.qualatec.ybb.thrift.common.read.BookDetailRsp;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.common.read.ReadBookDetail;
import com.qualatec.ybb.thrift.common.read.ReadBookSeries;

import java.util.ArrayList;

/**
 * Shows one book's cover, description, series numbers and recommended books, all loaded by a
 * single BookDetailReq for bookId.
 */
public class ActivityBookDetail extends ActivityBase {

    private LinearLayout v_root;

    public static String PARM_OBJ_F_BOOK = "book";

    public static String PARM_LONG_T_BOOKID = "bookId";

    private float dp_unit;
	/**
	 * 专题数据
	 */
	private ArrayList<ReadBookSeries> seriesList = new ArrayList<ReadBookSeries>();

	/**
	 * 推荐数据
	 */
	private ArrayList<ReadBook> bookList = new ArrayList<ReadBook>();

	private FillFitGridView gv_specials;

	private ViewCardReads lv_recommand;

	private LinearLayout ll_recommend_root;

    private LinearLayout ll_bookdetail_info;
	/**
	 * 专辑布局
	 */
	private LinearLayout ll_serial;

	/**
	 * 图书详情中的信息
	 */
	private ReadBookDetail mTBookDetail;

	private FitScaleNetWorkImageView iv_cover;

	private TextView tv_title;

	private TextView tv_author;

	private TextView tv_download_count;

    private TextView tv_size;

	private DetailDownloadView ll_download;

    private LinearLayout ll_expand;

    private TextView tv_detail_info;
	/**
	 *  详情展开
	 */
	private boolean disc_expand = false;

    private TextView tv_expand;

	private Drawable unExpand;
	private Drawable expand;

    private BookDetailRsp bookDetailRsp;

    private ReadBook book;
    private long bookId;

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // A bookId query parameter in the intent's data URI wins. The extras are read only when
        // there is no such URI or its value does not parse as a long.
        if(!getFromUri()){
            Bundle mBunle = getIntent().getExtras();
            // Without extras there is no book to load, so the activity closes before any request
            // is sent.
            if(mBunle == null){
                finish();
                return;
            }
            // Bundle.getLong returns 0 for a missing key, and that 0 is then sent as the book id.
            bookId = mBunle.getLong(PARM_LONG_T_BOOKID);
        }

        BookDetailReq req = new BookDetailReq();
        req.setBookId(bookId);

        ThriftRequest<BookDetailRsp> request = new ThriftRequest<BookDetailRsp>(req, mBookDetailRspListener, new SimpleValidation());
        RequestUtil.sendRequest(request, ActivityBookDetail.this);
        // Both callbacks of mBookDetailRspListener dismiss this dialog.
        DialogUtils.getInstance().showProgressDialog("正在加载图书数据", getSupportFragmentManager());
    }

    private boolean getFromUri(){
        return !errorParams();
    }

    /**
     * Returns true when the data URI is null, lacks the parameter or holds a non-numeric value,
     * since any exception counts as an error. For example, "?bookId=42" sets bookId to 42 and
     * returns false.
     */
    private boolean errorParams() {
        boolean error = true;
        try {
            Uri uri = getIntent().getData();
            bookId = Long.parseLong(uri.getQueryParameter(PARM_LONG_T_BOOKID));
            error = false;
        } catch (Exception e) {
        }
        return error;
    }

    @Override
    public void onInitView() {
        Logger.d("onInitView---VIew初始化");
        // dp_unit must be read before initBookDetail, which sizes the expand arrows from it.
        dp_unit =  getResources().getDimension(R.dimen.dp_1);
        findViewById(R.id.sv_root).scrollTo(0, 0);
        ((ScrollView)findViewById(R.id.sv_root)).smoothScrollTo(0, 0);

        v_root = (LinearLayout) findViewById(R.id.v_root);
        //图书详情view初始化
        initBookDetail();
        //专辑itemview初始化
        initSpecial();
        //推荐图书的初始化
        initRecommend();
        // The resolved bookId is passed to BabyStoryManager, and this activity closes right after.
        BabyStoryManager.getInstance().startBookDetailPage(this,bookId);
        finish();
    }

	private void initRecommend() {
		ll_recommend_root = (LinearLayout) findViewById(R.id.ll_recommend_root);
		lv_recommand = (ViewCardReads) findViewById(R.id.lv_recommand);
	}

	private void initSpecial() {
		ll_serial = (LinearLayout) findViewById(R.id.ll_serial);
		gv_specials = (FillFitGridView) findViewById(R.id.gv_specials);
		gv_specials.setVisibility(View.VISIBLE);
		gv_specials.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the current book's own number does nothing. Another number finishes this
				// screen and opens a new instance for that book.
				ReadBookSeries tBookSeries = seriesList.get(position);
				// book is set before refresh() fills seriesList, so it is present whenever the
				// grid has items.
				if (tBookSeries.getBookId() != book.getBookId()) {
					//当跟换专辑的时候
                    Bundle bundle = new Bundle();
                    bundle.putLong(PARM_LONG_T_BOOKID, tBookSeries.getBookId());
                    Intent intent = new Intent(ActivityBookDetail.this,ActivityBookDetail.class);
                    intent.putExtras(bundle);
                    finish();
                    startActivity(intent);
				}
			}
		});
		gv_specials.setAdapter(gv_adapter);
		gv_specials.setSelector(new ColorDrawable(0));
	}

    BaseAdapter gv_adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return seriesList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the series entry. onItemClick reads seriesList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(ActivityBookDetail.this, R.layout.book_details_series_item, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.refresh(position);
			return convertView;
		}
	};

	private void refreshRecommend() {
		if (Check.isEmpty(bookList)) {
			ll_recommend_root.setVisibility(View.GONE);
		} else {
			ll_recommend_root.setVisibility(View.VISIBLE);
			lv_recommand.onDateChanged2(bookList);
		}
	}

	class ViewHolder {
		private int position;
		public LinearLayout ll_book_series;
		public TextView tv_book_series;

		ViewHolder(View view) {
			ll_book_series = (LinearLayout) view.findViewById(R.id.ll_book_series);
			tv_book_series = (TextView) view.findViewById(R.id.tv_book_series);
		}

		/**
		 * Labels are 1-based, so position 0 shows "1". Only the entry whose bookId matches the
		 * current book is drawn as selected; a null entry is drawn unselected.
		 */
		public void refresh(int position) {
			this.position = position;
			ReadBookSeries tBookSeries = seriesList.get(position);

			tv_book_series.setText(position + 1 + "");
			if (tBookSeries == null || tBookSeries.getBookId() != book.getBookId()) {
				ll_book_series.setBackgroundResource(R.drawable.book_details_default_bg);
				tv_book_series.setTextColor(getResources().getColor(R.color.card_unit_read_down_text));
			} else {
				ll_book_series.setBackgroundResource(R.drawable.book_details_selected_bg);
				tv_book_series.setTextColor(getResources().getColor(R.color.common_titlebar_bg));
			}
		}

	}

	private void refreshSpecials() {
		// Hides the whole series block when the response carried no series.
		if (seriesList.size() == 0) {
			ll_serial.setVisibility(View.GONE);
		} else {
			ll_serial.setVisibility(View.VISIBLE);
			gv_adapter.notifyDataSetChanged();
		}
	}

	private void initBookDetail() {
		ll_bookdetail_info = (LinearLayout) findViewById(R.id.ll_bookdetail_info);
		iv_cover = (FitScaleNetWorkImageView) findViewById(R.id.iv_cover);
		tv_detail_info = (TextView) findViewById(R.id.tv_detail_info);
        // The collapsed view shows 3 lines. The toggle and the layout check below use the same
        // limit.
        tv_detail_info.setMaxLines(3);
        tv_expand = (TextView) findViewById(R.id.tv_expand);
		unExpand = getResources().getDrawable(R.drawable.info_unexpand);
        // Arrows are 12 by 7 times dp_unit, for example 36 by 21 px when dp_unit is 3.
        unExpand.setBounds(0, 0, (int)(dp_unit*12), (int)(dp_unit*7));
		expand = getResources().getDrawable(R.drawable.info_expand);
        expand.setBounds(0, 0, (int)(dp_unit*12), (int)(dp_unit*7));
        tv_expand.setCompoundDrawables(null,null,expand,null);
        ((ViewGroup)tv_expand.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disc_expand) {
                    tv_detail_info.setMaxLines(3);
                    tv_expand.setText("查看全部");
                    tv_expand.setCompoundDrawables(null, null, expand, null);
                    disc_expand = false;
                } else {
                    disc_expand = true;
                    tv_detail_info.setMaxLines(Integer.MAX_VALUE);
                    tv_expand.setText("收起");
                    tv_expand.setCompoundDrawables(null, null, unExpand, null);
                }
            }
        });


        // Runs on every layout pass and shows the toggle row only while tv_detail_info reports
        // more than 3 lines.
        tv_expand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tv_detail_info.getLineCount() > 3){
                    findViewById(R.id.ll_expand).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_expand).setVisibility(View.GONE);
                }
            }
        });
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_download = (DetailDownloadView) findViewById(R.id.ll_state);
	}

    private void fillBookDetail(){
        // Skipped entirely when the response has no book.
        if (book != null) {
            ImageLoaderManager.displayImage(this, iv_cover, book.getCoverUrl(), R.drawable.cover_logo);

            ll_bookdetail_info.setVisibility(View.VISIBLE);
            tv_title.setText("" + book.getName());
            tv_author.setText("作者：" + book.getPublisher());
            tv_download_count.setText("下载次数：" + book.getDownloadTotal() + "次");
            tv_size.setText("大        小："+ book.getFileSize());
            tv_detail_info.setText(book.getDesc());
            ll_download.setBook(new TBookDecorate(book));
        }
    }

	public void refresh() {
        // Both lists are appended to, not replaced. Only one request is sent per instance, so
        // entries are not doubled.
        bookList.addAll(mTBookDetail.getBookList());
        seriesList.addAll(mTBookDetail.getBookSeriesList());
        gv_adapter.notifyDataSetChanged();
        v_root.setVisibility(View.VISIBLE);
		//刷新专辑数据
		refreshSpecials();
		//填充图书详情数据
		fillBookDetail();

		refreshRecommend();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_detail;
    }

    SimpleResponseAdapter<BookDetailRsp> mBookDetailRspListener = new SimpleResponseAdapter<BookDetailRsp>(){

        @Override
        public void onResponse(ThriftRequest<BookDetailRsp> request, BookDetailRsp bookDetailRsp) {
            Logger.d("图书详情数据：" + new Gson().toJson(bookDetailRsp));

            // mTBookDetail and book must be set before refresh(), which reads both.
            ActivityBookDetail.this.bookDetailRsp = bookDetailRsp;
            mTBookDetail = bookDetailRsp.getBookDetail();
            book = mTBookDetail.getBook();
            refresh();

            DialogUtils.getInstance().dismissProgressDialog();
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            // On failure only a toast is shown and the views keep their initial state.
            DialogUtils.getInstance().dismissProgressDialog();
            ToastShow.ShowLongMessage(getString(R.string.error_datefaild),ActivityBookDetail.this);
        }
    };
}
