/*
 * Reads a series id from the extras, requests that series' books and appends each response to the
 * list as the user scrolls to the end. req is non-null only while a request is pending, page grows
 * by one per success, and the latest response's hasMore decides whether scrolling loads again.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.AdapterBookList;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.common.read.SeriesDetailReq;
import com.qualatec.ybb.thrift.common.read.SeriesDetailRsp;

import java.util.ArrayList;

/**
 * Paged list of the books in one series, 20 per request, shown with AdapterBookList.SHOWTYE_PLAYCOUNT.
 */
public class ActivitySeriesDetail extends ActivityBase {

    public static final String PARM_LONG_T_SERIESID = "seriesId";

    private ListView lv_books;

    AdapterBookList adapter;

    /**
     * Latest response; its hasMore flag gates further loads.
     */
    private SeriesDetailRsp seriesDetailRsp;

    private SeriesDetailReq req;

    private long seriesId;


    private ArrayList<ReadBook> bookList = new ArrayList<ReadBook>();

    /**
     * Counts successful loads, starting at 1.
     */
    int page = 1;

    @Override
    public void onInitView() {
        lv_books = (ListView) findViewById(R.id.lv_books);
        lv_books.setAdapter(adapter = new AdapterBookList(this, bookList, AdapterBookList.SHOWTYE_PLAYCOUNT));
        lv_books.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible, the list is non-empty and the server
                // reported more data. Example: with 10 rows, firstVisibleItem 0 and
                // visibleItemCount 10 give 10 >= 10, so a load starts if hasMore is true.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > 0 && seriesDetailRsp.hasMore) {
                    requestSeriesDetail(seriesId,page);
                }
            }
        });
    }

    private void requestSeriesDetail(long seriesId,int page) {
        // A non-null req means a request is in flight, so further scroll events are ignored until
        // a callback clears it.
        if (req == null) {
            req = new SeriesDetailReq();
            req.setSeriesId(seriesId);
            CommonPageContext context = new CommonPageContext();
            context.setMember(page + "");
            // Each request asks for 20 books.
            req.setShowCount(20);

            ThriftRequest<SeriesDetailRsp> request = new ThriftRequest<SeriesDetailRsp>(req, new SimpleResponseAdapter<SeriesDetailRsp>() {

                @Override
                public void onResponse(ThriftRequest<SeriesDetailRsp> request, SeriesDetailRsp seriesDetailRsp) {
                    Logger.d("系列详情数据：" + new Gson().toJson(seriesDetailRsp));
                    // page is incremented only on success, before the new books are appended and
                    // the adapter is refreshed.
                    ActivitySeriesDetail.this.page++;
                    ActivitySeriesDetail.this.seriesDetailRsp = seriesDetailRsp;
                    bookList.addAll(seriesDetailRsp.getBookList());
                    adapter.notifyDataSetChanged();

                    // Clearing req allows the next scroll to trigger another load.
                    req = null;

                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    // Errors show a toast. Clearing req lets the next scroll retry.
                    req = null;
                    ToastShow.ShowLongMessage(getString(R.string.error_datefaild), ActivitySeriesDetail.this);
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, ActivitySeriesDetail.this);
        }
    }


    @Override
    public void onInitData(Bundle savedInstanceState) {
        // seriesId is -1 when the extra is absent. The first request goes out immediately, with no
        // progress dialog.
        seriesId = getIntent().getExtras().getLong(PARM_LONG_T_SERIESID, -1);
        requestSeriesDetail(seriesId, page);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_series_detail;
    }

}
