/*
 * Shows one classification's books as a list that loads more results as the user scrolls to the
 * end. onCreate reads the store, classify and tag arguments and sends the request for page 1. Each
 * successful response appends its books to bookList and advances page. It also keeps the response
 * so its hasMore flag can gate the next request. The req field doubles as an in-flight marker: a
 * request is built and sent only while it is null, and both callbacks clear it, so at most one
 * page request is pending at a time. The tag type also decides whether adapter rows show time or
 * play count.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.AdapterBookList;
import com.qualatec.cloudbaby_p.ui.happiness.genre.ActivityClassifyDetail;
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

public class FragmentGenreDetail extends FragmentBase {

    private long storeId;
    private long classifyId;
    private String classifyCode;
    private ReadTagType tagType;


    private View view;

    private ListView lv_books;


    // 根据类别显示列表显示类型不一样


    public static final int SHOWTYE_TIME = 0;
    public static final int SHOWTYE_PLAYCOUNT = 1;


    AdapterBookList adapter;

    ActivityClassifyDetail mActivityClassifyDetail;


    ClassifyDetailRsp classifyDetailRsp;
    ArrayList<ReadBook> bookList = new ArrayList<>();
    int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();

        // If an argument is missing, the ids fall back to -1 and classifyCode and tagType become
        // null.
        storeId = mBundle.getLong("storeId", -1);
        classifyId = mBundle.getLong("classifyId", -1);
        classifyCode = mBundle.getString("classifyCode");
        tagType = (ReadTagType) mBundle.getSerializable("tagType");
        requestClassifyDetail(tagType, page);
        DialogUtils.getInstance().showProgressDialog("正在加载数据", getFragmentManager());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field and returned on later calls, so the list and its
        // adapter are built only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_genredetail, null);
            initView();
        }

        return view;
    }

    private void initView() {
        lv_books = (ListView) view.findViewById(R.id.lv_books);


        // 根据类别显示列表显示类型不一样 这里控制
        int showType = getShowType(tagType);
        lv_books.setAdapter(adapter = new AdapterBookList(getActivity(), bookList, showType));


        lv_books.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一行
                if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount > 0) {
                    // 如果还有数据 继续加载
                    if (classifyDetailRsp.hasMore) {
                        requestClassifyDetail(tagType, page);
                        DialogUtils.getInstance().showProgressDialog("正在加载更多数据", getFragmentManager());
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {

    }

    ClassifyDetailReq req;

    /**
     * The page parameter shadows the field, and the response callback reads and increments the
     * field directly.
     */
    private void requestClassifyDetail(ReadTagType tagType, int page) {

        if (req == null) {
            req = new ClassifyDetailReq();
            // For a storeId of 28 or 29, only the store id is sent. For every other value, the
            // classify id and code are sent instead.
            if (storeId == 28 || storeId == 29) {
                req.setStoreId(storeId);
            } else {
                req.setClassifyId(classifyId);
                req.setClassifyCode(classifyCode);
            }
            req.setTagType(tagType);
            CommonPageContext gpc = new CommonPageContext();

            // The page number is sent as a decimal string in the paging context, and 20 books are
            // requested per page.
            gpc.setMember(page + "");
            req.setContext(gpc);

            req.setShowCount(20);
            ThriftRequest<ClassifyDetailRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<ClassifyDetailRsp>() {
                @Override
                public void onResponse(ThriftRequest<ClassifyDetailRsp> request, ClassifyDetailRsp rsp) {
                    classifyDetailRsp = rsp;
                    // page advances only on success, so after an error the next scroll asks for
                    // the same page again.
                    FragmentGenreDetail.this.page++;
                    Logger.d("分类详情数据：" + new Gson().toJson(rsp));
                    bookList.addAll(rsp.getBookList());
                    adapter.notifyDataSetChanged();

                    // Clearing req lets the next end-of-list scroll build and send a fresh
                    // request.
                    req = null;

                    DialogUtils.getInstance().dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                    // Clearing req on failure too is what allows a retry; otherwise no further
                    // request would ever be sent.
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    DialogUtils.getInstance().showConfirmDialog(getFragmentManager(), "数据获取失败~(>_<)~");
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, getActivity());

        }
    }

    private int getShowType(ReadTagType tTagType) {
        int type = SHOWTYE_TIME; // 默认为时间
        // Hottest shows play counts, and every other tag, including a null one, keeps the time
        // display.
        if (tTagType == ReadTagType.Hottest) {
            type = SHOWTYE_PLAYCOUNT;
        }
        return type;
    }
}
