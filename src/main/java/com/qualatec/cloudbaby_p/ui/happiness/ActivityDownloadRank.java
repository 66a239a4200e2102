/*
 * Shows a paged list of books for one reading tag type, fetching 20 per request and appending each
 * page as the user scrolls to the bottom. onInitData reads the store id, title and tag type from
 * the extras and requests the first page; after that, the scroll listener requests further pages
 * while the latest response reports hasMore. The req field doubles as an in-flight marker: it is
 * non-null while a request is pending and both callbacks reset it to null, so repeated scroll
 * events send at most one request at a time. page starts at 1 and advances only after a successful
 * response.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.AdapterBookList;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.read.ClassifyDetailReq;
import com.qualatec.ybb.thrift.common.read.ClassifyDetailRsp;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.common.read.ReadTagType;

import java.util.ArrayList;

public class ActivityDownloadRank extends ActivityBase {

    public static final String PARM_LONG_T_STOREID = "storeId";

    public static final String PARM_OBJ_T_TYPE = "type";

    public static final String PARM_STR_T_CLASSIFYNAME = "classifyName";

    private TextView tv_title;

    private ListView lv_list;

    AdapterBookList adapter;

    /**
     * Latest page response; its hasMore flag decides whether reaching the bottom loads again.
     */
    ClassifyDetailRsp classifyDetailRsp;

    private long storeId;

    private String classifyName;

    private ReadTagType type;


    private ArrayList<ReadBook> bookList = new ArrayList<ReadBook>();

    /**
     * Next page number to request; it is sent as a string in the page context.
     */
    int page = 1;

    @Override
    public void onInitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Concatenating with "" displays the text "null" when no classifyName extra was given.
        tv_title.setText("" + classifyName);

        lv_list = (ListView) findViewById(R.id.lv_list);
        // The row display style follows the tag type; see getShowType.
        lv_list.setAdapter(adapter = new AdapterBookList(this, bookList,getShowType(type)));
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more when the last row is on screen, the list has rows beyond its headers,
                // and the server reported more data. Example: firstVisibleItem 15,
                // visibleItemCount 5 and totalItemCount 20 give 20 >= 20, so the next page is
                // requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > lv_list.getHeaderViewsCount() && classifyDetailRsp.hasMore) {
                    requestClassifyDetail(type, page);
                    DialogUtils.getInstance().showProgressDialog("正在加载更多数据", getSupportFragmentManager());
                }
            }
        });

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mBundle = getIntent().getExtras();
        // storeId is -1 when the extra is absent.
        storeId = mBundle.getLong(PARM_LONG_T_STOREID, -1);
        classifyName = mBundle.getString(PARM_STR_T_CLASSIFYNAME);
        type = (ReadTagType) getIntent().getExtras().getSerializable(PARM_OBJ_T_TYPE);

        requestClassifyDetail(type, page);
        DialogUtils.getInstance().showProgressDialog("正在加载数据", getSupportFragmentManager());
    }

    ClassifyDetailReq req;

    private Bundle mBundle;

    /**
     * Does nothing while an earlier request is still pending, because req is non-null until a
     * callback clears it.
     */
    private void requestClassifyDetail(ReadTagType tTagType, int page) {
        if (req == null) {
            req = new ClassifyDetailReq();
            // Only store ids 28 and 29 are forwarded; any other value leaves the store id unset on
            // the request.
            if (storeId == 28 || storeId == 29) {
                req.setStoreId(storeId);
            }
            req.setTagType(tTagType);
            CommonPageContext context = new CommonPageContext();
            context.setMember(page + "");
            req.setContext(context);
            // Each page asks for 20 books.
            req.setShowCount(20);

            ThriftRequest<ClassifyDetailRsp> request = new ThriftRequest<ClassifyDetailRsp>(req, new SimpleResponseAdapter<ClassifyDetailRsp>() {

                @Override
                public void onResponse(ThriftRequest<ClassifyDetailRsp> request, ClassifyDetailRsp classifyDetailRsp) {
                    Logger.d("排行排行数据：" + new Gson().toJson(classifyDetailRsp));
                    // page advances only on success, so after a failure the next scroll retries
                    // the same page. Example: the first successful response moves page from 1 to
                    // 2.
                    ActivityDownloadRank.this.page++;
                    ActivityDownloadRank.this.classifyDetailRsp = classifyDetailRsp;
                    bookList.addAll(classifyDetailRsp.getBookList());
                    adapter.notifyDataSetChanged();

                    // Clearing req lets the next scroll event start another request.
                    req = null;

                    DialogUtils.getInstance().dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    // Clearing req on failure also lets a later scroll retry; the user sees a
                    // confirm dialog instead of new rows.
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "数据获取失败~(>_<)~");
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, ActivityDownloadRank.this);
        }
    }

    /**
     * Hottest lists show play counts, and every other tag type shows times.
     */
    private int getShowType(ReadTagType tTagType){
        if (tTagType == ReadTagType.Hottest){
            return AdapterBookList.SHOWTYE_PLAYCOUNT;
        }else{
            return AdapterBookList.SHOWTYE_TIME;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_download_rank;
    }
}
